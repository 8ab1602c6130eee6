package com.onesignal;

/** Stand-in for OneSignal's opened-notification result: a is the notification. */
public class OSNotificationOpenResult {
    public OSNotification a;

    public OSNotificationOpenResult(OSNotification notification) {
        a = notification;
    }
}
