/*
 * Wraps each test so that its background work ends inside it. The paused AsyncTasks are routed
 * onto a pool that counts them. After the test, settle() waits until requests, tasks and the known
 * worker threads are done, then runs the main looper. It repeats while running the looper starts
 * new work, and only then is the pool shut down.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.levolley.RequestQueue;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps a test's background work inside the test, so that nothing of it reaches the next one. The
 * AsyncTasks (the players' releases) run on a pool counted here; settle() runs the main looper
 * until every request is answered and delivered, every AsyncTask, media read and analytics send
 * is over, and what they posted back has run. The rule settles again when the test has ended.
 */
public final class Background implements TestRule {
    /**
     * A cached pool gives every task its own thread at once, so one task never waits behind
     * another.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final AtomicInteger asyncTasks = new AtomicInteger();

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                ShadowPausedAsyncTask.overrideExecutor(task -> {
                    // The count rises before the task reaches the pool, so over() cannot see zero
                    // between hand-off and start.
                    asyncTasks.incrementAndGet();
                    pool.execute(() -> {
                        try {
                            task.run();
                        } finally {
                            asyncTasks.decrementAndGet();
                        }
                    });
                });
                try {
                    test.evaluate();
                } finally {
                    // Settling in finally runs even when the test fails.
                    settle();
                    // shutdown lets running tasks finish but accepts no new ones.
                    pool.shutdown();
                }
            }
        };
    }

    public void settle() {
        do {
            Wait.until("the background work to end", this::over, 20_000);
            // Idling after the wait delivers what the finished work posted back; that delivery can
            // start new requests, hence the loop.
            shadowOf(Looper.getMainLooper()).idle();
        } while (!over());
    }

    private boolean over() {
        if (!RequestQueue.allFinished() || asyncTasks.get() > 0) {
            return false;
        }
        // A live media prepare thread, or the tracker's send thread, matched by name and class
        // name, still counts as work in progress.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("IjkMediaPlayer-prepare")
                    || thread.getClass().getName().equals("com.braroto.sdk.bi.TrackerSendThread")) {
                return false;
            }
        }
        return true;
    }
}
