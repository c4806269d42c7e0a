/*
 * Tests the Firebase messaging services. RealTimeMessagingService must post a notification that
 * opens the map only when a message carries both a data "message" and a notification part.
 * FirebaseInstanceIDMyService must log the refreshed token. The message helper builds each
 * RemoteMessage from a Bundle, using the gcm.notification title and body keys for the notification
 * part.
 */
package daltara.max.appollution.modules.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import daltara.max.appollution.modules.map.MapBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * withData adds the "message" data entry and withNotification adds the title and body, so each
     * combination can be built.
     */
    private static RemoteMessage message(boolean withData, boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/alerts");
        if (withData) bundle.putString("message", "PM10 alert");
        if (withNotification) {
            bundle.putString("gcm.notification.title", "Smog");
            bundle.putString("gcm.notification.body", "High PM10 at Steel Works");
        }
        return new RemoteMessage(bundle);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageWithDataAndNotificationPostsOneThatOpensTheMap() {
        RealTimeMessagingService service = Robolectric.setupService(RealTimeMessagingService.class);
        service.onMessageReceived(message(true, true));
        // The notification must be posted under id 0 with the message's title and body.
        Notification posted = shadowOf(notifications()).getNotification(0);
        assertNotNull(posted);
        assertEquals("Smog", shadowOf(posted).getContentTitle());
        assertEquals("High PM10 at Steel Works", shadowOf(posted).getContentText());
        // The saved intent behind the notification's content intent must target MapBaseActivity.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MapBaseActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutOneOfThePartsPostsNone() {
        RealTimeMessagingService service = Robolectric.setupService(RealTimeMessagingService.class);
        // Each of these two messages lacks one part, so together they must post nothing.
        service.onMessageReceived(message(false, true));
        service.onMessageReceived(message(true, false));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aNewTokenIsTakenAndLogged() {
        Robolectric.setupService(FirebaseInstanceIDMyService.class).onTokenRefresh();
        // The token is read after the refresh and compared with the exact logged line.
        String token = FirebaseInstanceId.getInstance().getToken();
        boolean logged = false;
        // Passes if any log entry matches; entries from other sources are simply ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= item.msg.equals("Refreshed firebase token: " + token);
        assertEquals(true, logged);
    }
}
