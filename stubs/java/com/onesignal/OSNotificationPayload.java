/*
 * Only groupKey and launchURL of OneSignal's many payload fields.
 */
package com.onesignal;

/** Stand-in for OneSignal's notification payload. */
public class OSNotificationPayload {
    public String groupKey;
    public String launchURL;

    public OSNotificationPayload(String groupKey, String launchURL) {
        this.groupKey = groupKey;
        this.launchURL = launchURL;
    }
}
