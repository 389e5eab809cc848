package com.brilenix.application.utils.async_task_thread_pool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A bounded pool of worker threads for AsyncTaskEx tasks. It keeps corePoolSize threads, adds
 * threads up to maxPoolSize only when queueSize tasks are already waiting, and when that is full
 * too it drops the oldest waiting task for the new one: for row images, the oldest request is the
 * one for a row most likely scrolled away.
 */
public class AsyncTaskThreadPool {

    /**
     * How long a thread may stay idle before it ends. Core threads end too, so a pool dropped
     * along with its adapter leaves no thread behind.
     */
    private static final int KEEP_ALIVE_SECONDS = 30;

    private final ThreadPoolExecutor mExecutor;

    public AsyncTaskThreadPool(int corePoolSize, int maxPoolSize, int queueSize) {
        mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** Runs the task's doInBackground on this pool with the parameters. */
    @SafeVarargs
    public final <Params> void executeAsyncTask(AsyncTaskEx<Params, ?, ?> task, Params... params) {
        task.executeOn(mExecutor, params);
    }
}
