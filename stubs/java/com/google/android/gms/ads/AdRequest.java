package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request. No ad service is reached, so the test device ids
 * it is given change nothing.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
