package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push service, which cannot be reached here. startInit(..)...init()
 * keeps the opened-notification handler in openedHandler, where a delivered notification that
 * the user opens is handed to it.
 */
public class OneSignal {
    public static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
