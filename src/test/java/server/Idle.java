package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/* Runs the main looper's posted tasks until a condition holds, for answers delivered there. */
public final class Idle {
    public interface Done {
        boolean done();
    }

    public static boolean until(Done done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.done() || System.currentTimeMillis() > end) {
                return done.done();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return done.done();
            }
        }
    }
}
