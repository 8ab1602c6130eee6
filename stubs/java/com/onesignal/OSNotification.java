package com.onesignal;

/** Stand-in for OneSignal's notification: d is its payload. */
public class OSNotification {
    public OSNotificationPayload d;

    public OSNotification(OSNotificationPayload payload) {
        d = payload;
    }
}
