// Stand-in for Firebase's RemoteMessage (push can't be had here): a message with an optional notification body.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /** A null body makes a data-only message (no notification). */
    public RemoteMessage(String notificationBody) {
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
