/*
 * Receives Firebase Cloud Messaging messages and turns some of them into a system notification.
 * onMessageReceived logs the sender, the data payload and the notification title and body. Only a
 * message with both a non-empty data map and a notification payload reaches handleNotification,
 * which builds a notification from that payload's title and body. Tapping the notification opens
 * MapBaseActivity, and every notification is posted under the same id, 0.
 */
package daltara.max.appollution.modules.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;

public class RealTimeMessagingService extends FirebaseMessagingService {

    private static final String TAG = RealTimeMessagingService.class.getName();

    /**
     * Called when message is received.
     *
     * @param message Remote message that has been received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // getNotification() returns null for a message sent with only a data payload, so every
        // access to it is guarded by this check.
        if (message.getNotification() != null) {
            LogUtil.e(message.getNotification().getTitle() + " " + message.getNotification().getBody());
        }

        LogUtil.d("From: " + message.getFrom());
        if (message.getData().size() > 0) {
            LogUtil.d("Message data payload: " + message.getData());

            // A data-only message stops here: with no notification payload there is no title or
            // body to show, so it is only logged.
            if (message.getNotification() != null) {
                handleNotification(message);
            }
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            LogUtil.d("Message Notification: " + message.getNotification());
            LogUtil.d("Message Notification Body: " + message.getNotification().getBody());
        }

    }

    private void scheduleJob() {
    }

    private void handleNow(RemoteMessage message) {
        LogUtil.e("Short lived task is done.");
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody) {

        Intent intent = new Intent(this, MapBaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void handleNotification(RemoteMessage message) {


            // CLEAR_TOP closes the activities above an existing MapBaseActivity in the task
            // instead of stacking another copy on top of them.
            Intent intent = new Intent(this, MapBaseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets this PendingIntent be sent a single time; request code 0 is the
            // same for every message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // setAutoCancel removes the notification when it is tapped, and the large icon is
            // decoded again from the launcher mipmap for each message.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(message.getNotification().getTitle())
                    .setContentText(message.getNotification().getBody())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 0 is used for every message, so a new notification replaces the one shown before
            // it rather than adding a second one.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

}
