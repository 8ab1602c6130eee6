package com.facebook.ads;

/** Stand-in for the Facebook Audience Network error; b() is the message. */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** Short name of getErrorMessage. */
    public String b() {
        return message;
    }
}
