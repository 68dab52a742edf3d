// Stand-in for Firebase Messaging (a push service not rebuilt here): a push message with its
// notification part (title, body, optional image URL).
package com.google.firebase.messaging;

import android.net.Uri;

public class RemoteMessage {

    private final Notification notification;

    /** imageUrl may be null: a message without a picture. */
    public RemoteMessage(String title, String body, String imageUrl) {
        notification = new Notification(title, body, imageUrl);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        /** null when the message has no image. */
        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
