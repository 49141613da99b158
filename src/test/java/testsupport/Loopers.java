/*
 * Lets tests wait on work that crosses threads while Robolectric's main looper is paused.
 * waitUntil runs the main looper's due tasks and sleeps 10 ms between checks so background threads
 * can progress; advance moves the looper's clock forward.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: runs the main looper until a condition holds, while background threads
 * (HTTP, downloads) do their work.
 */
public final class Loopers {

    private Loopers() {
    }

    public static void waitUntil(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time, so looper time skipped by advance does not use it
        // up.
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the failure is thrown.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Advances the main looper's clock by the given time, running what falls due.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
