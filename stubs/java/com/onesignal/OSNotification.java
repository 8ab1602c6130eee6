/*
 * Holds only the payload, of OneSignal's several notification fields.
 */
package com.onesignal;

/** Stand-in for OneSignal's notification. */
public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
