package ru.rallerel.gelios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.rallerel.gelios.ui.activity.MainActivity;

public class PushTest extends AppTest {

    @Test
    public void receivedPushShowsNotificationThatOpensMainActivity() {
        restartWithStoredLogin("demo", "demo");
        MainPrefs.INSTANCE.setShowPushNotify(true);
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "Truck 101 left Depot").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("push_notifications", notification.getChannelId());
        assertEquals("Truck 101 left Depot", shadowOf(notification).getBigText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenReachesTheServerAndIsKept() {
        restartWithStoredLogin("demo", "demo");
        PushInstanceIDService service = Robolectric.buildService(PushInstanceIDService.class).create().get();

        service.onNewToken("token-1");

        waitFor(() -> standIn.tokens("demo").contains("token-1"));
        waitFor(() -> "token-1".equals(MainPrefs.INSTANCE.getFirebaseToken()));
        assertTrue(standIn.tokens("fleet").isEmpty());
    }
}
