package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

/** Volley and the app's own threads answer on the main looper: idle it while waiting. */
public final class Ui {
    private Ui() {
    }

    /** Idles the main looper until {@code done} holds or {@code millis} pass; returns {@code done}'s last value. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * As {@link #waitFor}, for a screen that animates as long as it shows. The caller holds the frames
     * ({@code ShadowChoreographer.setPaused(true)}), so that idling ends; each step then lets the frames of
     * one frame delay pass, so that layout runs and its barrier leaves the queue for the messages behind it.
     */
    public static boolean waitForFrames(BooleanSupplier done, long millis) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return done.getAsBoolean();
        }, millis);
    }
}
