/*
 * Tests push messaging end to end. The test finds the one service that handles the messaging-event
 * intent, the way Firebase finds it, and gives it a new token and then a message. It then checks
 * the token on the server and in preferences, the notification that is posted, and that the token
 * is still registered after a log-out.
 */
package ru.rallerel.gelios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.rallerel.gelios.ui.activity.MainActivity;

public class PushTest extends AppTest {

    @Test
    public void oneServiceGetsTheMessagingEventsShowsMessagesAndKeepsItsTokenRegistered() throws Exception {
        restartWithStoredLogin("demo", "demo");
        MainPrefs.INSTANCE.setShowPushNotify(true);
        // as Firebase finds the service that it hands every messaging event to
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Asserting a single match catches a second manifest service that declares the same
        // action.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        FirebaseMessagingService service = Robolectric.buildService(
                Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();

        service.onNewToken("token-1");
        // The token must reach the server under the stored login demo and also be saved in
        // preferences; the other account, fleet, must get no token.
        waitFor(() -> standIn.tokens("demo").contains("token-1") && "token-1".equals(MainPrefs.INSTANCE.getFirebaseToken()));
        assertTrue(standIn.tokens("fleet").isEmpty());

        // The message text travels under the data key message. It becomes the notification's big
        // text, and the channel and the activity opened on tap are checked next.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "Truck 101 left Depot").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("push_notifications", notification.getChannelId());
        assertEquals("Truck 101 left Depot", shadowOf(notification).getBigText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // the next log-in finds the token still registered
        LoginManagerImpl.getInstance().logOut();
        // A fixed one-second wait, because waitFor with a time condition keeps running the looper.
        // Any token removal that the log-out triggers has that time to reach the server before the
        // token is checked.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertTrue(standIn.tokens("demo").contains("token-1"));
    }
}
