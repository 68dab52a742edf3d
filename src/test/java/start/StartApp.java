/*
 * Boots the app from its manifest launcher under Robolectric, with the server replacement
 * inherited from ServerTest, and checks which screen a fresh install settles on. launch builds
 * each started activity in turn, and screenshot renders the last one into a PNG before its class
 * name is asserted.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testutil.ServerTest;

/**
 * The start: the vendor server replacement, then the app's launcher activity under Robolectric; follows
 * the screens the app itself opens, prints the one that shows and saves its screenshot under target/.
 * README: {@code mvn -B test -Dtest=start.StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
    @Test
    public void newInstallShowsTheLanguageChoice() throws Exception {
        Activity shown = launch();
        System.out.println("Screen shown: " + shown.getClass().getName());
        // Written before the assertion, so the image exists even when the run ends on the wrong
        // screen.
        File png = screenshot(shown, new File("target/start-screen.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertEquals("com.talvaza.quotation.language.activity.PLanguage", shown.getClass().getName());
    }

    /** Starts the manifest's launcher and follows each activity the app starts until one stays on screen. */
    static Activity launch() throws ClassNotFoundException {
        // If the package has no launch intent, the loop never runs and launch returns null.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = null;
        // Ten hops at most, so screens that keep starting each other cannot loop forever.
        for (int i = 0; i < 10 && next != null; i++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the lifecycle through resume, so activities started in those callbacks
            // are already queued when the next line looks.
            current = Robolectric.buildActivity(type, next).setup().get();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // When neither the application nor the activity has a start queued, the loop ends with
            // current as the screen that stayed.
            if (next == null) next = shadowOf(current).getNextStartedActivity();
        }
        return current;
    }

    static File screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        // EXACTLY specs force a 480×800 decor view, and layout must follow measure, or draw finds
        // views without bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
