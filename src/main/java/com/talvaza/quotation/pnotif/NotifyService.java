/*
 * Receives Firebase Cloud Messaging messages and posts them as system notifications whose tap
 * opens NQuotation. onMessageReceived passes only messages that carry a notification part to
 * showNotification. That method stores the NotificationManager in the shared field, calls
 * createChannel, and builds either a big-picture notification, with the image fetched
 * synchronously by downloadBitmap, or a plain one. createChannel reads that field, so the field
 * must be set before it is called.
 */
package com.talvaza.quotation.pnotif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvaza.quotation.R;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Turns every incoming message with a notification part into a notification on the "PUSH" channel.
 */
public class NotifyService extends FirebaseMessagingService {

    /**
     * Assigned in showNotification just before createChannel uses it; null until the first
     * notification.
     */
    NotificationManager notificationManager;
    /**
     * The builders post to this same id, so the channel created here is the one they use.
     */
    String channelId = "PUSH";
    String channelName = "Go Notification";
    String channelDescription = "Notify Me";

    /**
     * Channels exist only on Android 8.0 (API 26) and later; older versions skip this and the
     * builders' channel id is ignored there.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Blocks the calling thread while it downloads; the connection is wrapped by Firebase
     * Performance so the request is measured, and an IOException gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();
            // decodeStream returns null when the data is not a decodable image, so the big picture
            // can be empty.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            urlConnection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), NQuotation.class);
        // With these flags an existing NQuotation instance is brought forward and the activities
        // above it are cleared, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createChannel();

        NotificationCompat.Builder builder;
        // A message that carries an image URL gets the expanded big-picture style; the rest use
        // the plain layout.
        if (remoteMessage.getNotification().getImageUrl() != null) {
           builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setVibrate(new long[]{1000, 1000, 1000,1000, 1000})
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSound(alarmSound)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(downloadBitmap(remoteMessage.getNotification().getImageUrl().toString()))
                            .bigLargeIcon(null));
        }else {
            builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setVibrate(new long[]{1000, 1000, 1000,1000, 1000})
                    .setSound(alarmSound)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setLargeIcon(null);
        }
        // The notification stays in the shade after the user taps it.
        builder.setAutoCancel(false);

        Random random = new Random();
        // The id is drawn from 0 to 1000 inclusive, so each notification normally posts
        // separately; one drawing an id already showing replaces that notification.
        int notificationId = random.nextInt(1001);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Shows a notification for every message with a notification part this method receives, after
     * the superclass has handled it; a data-only message shows none.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getNotification() != null) showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        // Only delegates to the superclass; the new token is not stored or sent anywhere here.
        super.onNewToken(token);
    }
}
