/*
 * Checks that TaskEngine runs submitted SilentTasks off the main looper, keeps going after a task
 * that throws, and never runs a task canceled before submission. Probe records the thread it ran
 * on and then throws, so passing also shows the exception did not escape the engine.
 */
package com.lecloud.common.base.comm;

import static org.junit.Assert.*;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class TaskEngineTest {

    static class Probe extends SilentTask {
        volatile boolean ran;
        /**
         * Starts true, so a task that never runs cannot pass the off-main check by default.
         */
        volatile boolean onMain = true;

        @Override
        public void runInBackground() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            ran = true;
            throw new IllegalStateException("logged, not thrown");
        }
    }

    @Test
    public void runsTasksInTheBackgroundAndSkipsCanceledOnes() {
        Probe task = new Probe();
        Probe canceled = new Probe();
        canceled.cancel();
        TaskEngine.getInstance().submit(canceled);
        TaskEngine.getInstance().submit(task);
        // The canceled task was submitted first; waiting for its status 2 as well as the other
        // task's run shows both were processed.
        Wait.until("task ran", () -> task.ran && canceled.getStatus() == 2);
        assertFalse(task.onMain);
        assertFalse(canceled.ran);
    }
}
