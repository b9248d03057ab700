/*
 * Runs a subclass's runInBackground once on the calling thread after applying the stored thread
 * priority, and logs any Exception instead of letting it escape. Cancel only prevents work that
 * has not yet started.
 */
package com.lecloud.common.base.comm;

import android.os.Process;

import com.lecloud.common.base.util.Logger;

/**
 * Task that runs its work in the background and only logs failures.
 */
public abstract class SilentTask implements ITask {
    private static final String TAG = "SilentTask";

    protected volatile boolean mCanceled = false;

    /**
     * Starts at 1 and becomes 2 as soon as run begins, even when the task was canceled and skips
     * its work.
     */
    protected int mStatus = 1;
    protected volatile int mThreadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    @Override
    public void run() {
        Process.setThreadPriority(mThreadPriority);
        mStatus = 2;
        if (!mCanceled) {
            try {
                runInBackground();
            } catch (Exception e) {
                Logger.i(TAG, "run", e);
            }
        }
    }

    public abstract void runInBackground();

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public final void cancel() {
        mCanceled = true;
    }

    @Override
    public void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }
}
