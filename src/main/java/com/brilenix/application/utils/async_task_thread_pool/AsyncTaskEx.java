package com.brilenix.application.utils.async_task_thread_pool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A background task like android.os.AsyncTask, run on an AsyncTaskThreadPool:
 * doInBackground runs on a pool thread, then onPostExecute gets its result on the main thread
 * unless the task was cancelled first.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean mCancelled;
    private volatile Future<?> mFuture;

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    /** Called on the main thread with the result, only if the task was not cancelled. */
    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    final void executeOn(ExecutorService executor, final Params... params) {
        mFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                final Result result = doInBackground(params);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Marks the task cancelled, so onPostExecute will not be called. A task still waiting in the
     * pool will not start; a running one is interrupted if mayInterruptIfRunning. Returns false if
     * the task had already finished or been cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (mCancelled) {
            return false;
        }
        mCancelled = true;
        final Future<?> future = mFuture;
        return future == null || future.cancel(mayInterruptIfRunning);
    }
}
