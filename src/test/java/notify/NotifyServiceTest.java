/*
 * Tests push messaging as handled by NotifyService: the topic subscription made when the launch
 * screen starts, the notification built from a message's title, body and optional image URL, the
 * home screen its tap opens, and the manifest entry that routes messaging events to the service.
 * deliver creates the service, hands it one message and requires exactly one posted notification.
 * Image cases serve a real PNG from a local HTTP server, or point at a closed port, to cover both
 * a downloaded picture and a failed download. The class is not a ServerTest, so the vendor stub
 * server is started only where the tap must open home.
 */
package notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.talvaza.quotation.pnotif.NotifyService;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.appSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import stubserver.VendorServer;
import testutil.AppFlow;
import testutil.Session;

/** Issue 13: the topic subscription at start and the push messages NotifyService turns into notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    /**
     * This is the Robolectric application, whose notification manager and package manager every
     * test inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands {@code message} to the service as the push service does; returns the one notification posted. */
    private Notification deliver(RemoteMessage message) {
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        service.onMessageReceived(message);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Fails when the service posts no notification or more than one for a single message.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void appStartSubscribesToTheGlobalTopic() {
        // The launcher intent starts the launch screen the same way the home-screen icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(appSplash.class, launcher).setup();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("globalquotation"));
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void messageShowsANotificationWhoseTapOpensHome() throws Exception {
        // The third argument is the image URL, and null means the message carries no image.
        Notification n = deliver(new RemoteMessage("Offer", "New plans", null));

        // The service is expected to have created the "PUSH" channel with this name, description
        // and default importance.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("PUSH");
        assertEquals("Go Notification", channel.getName().toString());
        assertEquals("Notify Me", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals("PUSH", n.getChannelId());
        assertEquals("Offer", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New plans", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The auto-cancel flag must not be set, so the notification stays after it is tapped.
        assertEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);

        ShadowPendingIntent tap = shadowOf(n.contentIntent);
        assertTrue(tap.isActivityIntent());
        Intent saved = tap.getSavedIntent();
        assertEquals(NQuotation.class.getName(), saved.getComponent().getClassName());
        // Both CLEAR_TOP and SINGLE_TOP must be set. The mask ignores any other flags on the
        // intent.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, saved.getFlags() & flags);

        // Home needs the stub server and a logged-in session to stay open. The finally block stops
        // the server even when an assertion fails.
        VendorServer server = AppFlow.startServer();
        try {
            Session.logIn();
            n.contentIntent.send();
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(NQuotation.class.getName(), home.getComponent().getClassName());
            NQuotation shown = Robolectric.buildActivity(NQuotation.class, home).setup().get();
            // Home not finishing shows it accepted the session instead of closing straight away.
            assertFalse(shown.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void dataOnlyMessageShowsNothingAndDoesNotCrash() {
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        // Overriding getNotification to return null models a data-only message, which must post
        // nothing and throw nothing.
        service.onMessageReceived(new RemoteMessage(null, null, null) {
            @Override
            public RemoteMessage.Notification getNotification() {
                return null;
            }
        });
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void imageUrlGivesTheBigPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, bound to the loopback address only.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/offer.png", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            // The declared length equals the PNG's byte count, so the client reads the whole
            // image.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream os = ex.getResponseBody()) {
                os.write(png.toByteArray());
            }
        });
        images.start();
        try {
            // The URL is built from the port the server actually bound.
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/offer.png";
            Notification n = deliver(new RemoteMessage("Offer", "New plans", url));
            assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            images.stop(0);
        }
    }

    @Test
    public void failedImageDownloadStillNotifiesWithoutPicture() throws Exception {
        int closedPort;
        // A socket bound to port 0 and then closed leaves a free local port with nothing
        // listening, so the download should fail to connect.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        Notification n = deliver(new RemoteMessage("Offer", "New plans", "http://127.0.0.1:" + closedPort + "/x.png"));
        assertEquals("Offer", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification is still posted with its title, just without a big picture.
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void manifestDeclaresTheServiceForMessagingEvents() {
        // Queries services in this package for the messaging event action. Exactly one must match,
        // and it must be NotifyService.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(NotifyService.class.getName(), found.get(0).serviceInfo.name);
    }
}
