/*
 * An eager singleton over a cached thread pool: each submit runs the task at once on an idle
 * thread or a new one, with no limit, no queue order and no cancellation.
 */
package com.lecloud.common.base.comm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted tasks on a shared pool of background threads.
 */
public class TaskEngine {
    private static final TaskEngine INSTANCE = new TaskEngine();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static TaskEngine getInstance() {
        return INSTANCE;
    }

    public void submit(ITask task) {
        mExecutor.execute(task);
    }
}
