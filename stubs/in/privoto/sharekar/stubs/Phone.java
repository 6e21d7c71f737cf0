package in.privoto.sharekar.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * STAND-IN for the phone's system side, not app code. It opens the activities the app starts, as
 * Android would (the one in front is paused first), and keeps the main looper running in step with
 * real time while the app's background tasks work.
 */
public class Phone {
    static ActivityController<? extends Activity> front;

    /** Opens an activity on a fresh screen stack, as the launcher does. */
    public static <T extends Activity> T start(Intent intent) {
        front = null;
        return launch(intent);
    }

    /**
     * Opens the next app activity asked for, waiting up to 30 s for it. System screens (the
     * permission prompt, home) are passed by.
     */
    public static <T extends Activity> T open() {
        final Intent[] next = new Intent[1];
        waitFor(30, () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return launch(next[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) {
        if (front != null) {
            front.pause();
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            front = controller;
            run(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a list's row, scrolled into view first, as the user does. */
    public static void tap(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        run(0);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets the given real time pass on the main looper. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper in real time until done is true; fails after the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier done) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the phone waited " + seconds + " s in vain");
            }
            step();
        }
    }

    static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
