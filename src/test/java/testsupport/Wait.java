/*
 * Test helpers that run Robolectric's paused main looper. until() idles the looper, checks the
 * condition and sleeps 5 ms so background threads can progress. It fails the test after the
 * timeout, 10 s by default, or on an interrupt. advance() moves the looper's clock instead of
 * waiting.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds, for work that background threads post back. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        until(what, condition, 10_000);
    }

    public static void until(String what, BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so results posted just before the check
            // count.
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after an attempt, so a late result still gets one last
            // check.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before the test fails.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /** Moves the main looper's clock on, running what was posted with a delay. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
