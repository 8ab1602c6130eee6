package com.onesignal;

/** Stand-in for OneSignal's notification payload: g is the group key, k the launch URL. */
public class OSNotificationPayload {
    public String g;
    public String k;

    public OSNotificationPayload(String groupKey, String launchUrl) {
        g = groupKey;
        k = launchUrl;
    }
}
