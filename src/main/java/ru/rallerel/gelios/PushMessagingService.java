/*
 * Turns each incoming data message into a system notification that opens MainActivity. This
 * happens only while LoginManagerImpl reports an authorised user and push notifications are
 * enabled in MainPrefs.
 */
package ru.rallerel.gelios;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.ui.activity.MainActivity;

/**
 * The one service that receives Firebase's messaging events: it shows a message's notification and,
 * as a PushInstanceIDService, registers a new token.
 */
public class PushMessagingService extends PushInstanceIDService {

    private static final Logger logger = LoggerFactory.getLogger(PushMessagingService.class);
    private static final String PUSH_NOTIF_TAG = "psh_tg";
    /**
     * Set to the channel id on Android 8.0 and later each time a notification is built. It stays
     * null on older versions, where channels do not exist.
     */
    public static String KEY_NOTIFICATION_CHANNEL_ID = null;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        logger.debug("PushMessagingService From: " + remoteMessage.getFrom());
        // Both checks come after super and the log line, so every message is logged even when no
        // notification is shown.
        if (!LoginManagerImpl.getInstance().isAuthorised()) return;
        if (!MainPrefs.INSTANCE.getShowPushNotify()) return;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            logger.debug("PushMessagingService data: " + remoteMessage.getData());
            // Only the data payload's message value becomes the notification text. A notification
            // payload is logged but not shown by this code.
            String mess = remoteMessage.getData().get("message");
            sendNotification(mess);
        }

        if (remoteMessage.getNotification() != null) {
            logger.debug("PushMessagingService Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String messageBody) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // The channel is created on every call. Creating a channel with an id that already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KEY_NOTIFICATION_CHANNEL_ID = "push_notifications";
            String channelName = getString(R.string.def_notification_channel_name);
            String channelDesc = getString(R.string.def_notification_channel_description);

            NotificationChannel notificationChannel = new NotificationChannel(
                    KEY_NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDesc);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Also the request code, so each notification's one-shot intent is its own.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent resultPendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_ONE_SHOT alone. The
        // id cast from the time keeps the low 32 bits and may be negative. Messages even a
        // millisecond apart still get different ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resultPendingIntent = PendingIntent.getActivity(
                    this,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            resultPendingIntent = PendingIntent.getActivity(
                    this,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
            );

        }

        // On Android 8.0 and later the channel's settings govern sound, so this setting applies
        // only to older versions.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, KEY_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(getNotificationRes())
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(resultPendingIntent);


        // The tag plus the id identify the notification. With the time-based id, each message adds
        // a new entry instead of replacing the last one.
        notificationManager.notify(PUSH_NOTIF_TAG, notificationId, notificationBuilder.build());
    }

    /**
     * From Lollipop on, the status bar draws small icons from their alpha channel only. A separate
     * status-bar icon is used there, and the launcher icon on older versions.
     */
    private int getNotificationRes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            return R.mipmap.ic_status_bar;
        } else {
            return R.mipmap.ic_launcher;
        }
    }
}
