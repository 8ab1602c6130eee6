/*
 * Holds only the notification; OneSignal's result also carries the action taken.
 */
package com.onesignal;

/** Stand-in for OneSignal's opened-notification result. */
public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
