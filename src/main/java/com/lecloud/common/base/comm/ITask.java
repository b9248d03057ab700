/*
 * A Runnable plus status, cancel flag and priority; TaskEngine itself only calls run, so honouring
 * cancel is up to the task.
 */
package com.lecloud.common.base.comm;

/**
 * A cancelable piece of work that {@link TaskEngine} runs in the background.
 */
public interface ITask extends Runnable {

    int getStatus();

    boolean isCanceled();

    void cancel();

    void setThreadPriority(int priority);
}
