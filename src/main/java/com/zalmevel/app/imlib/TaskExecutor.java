/*
 * Holds one process-wide thread pool and a helper that runs tasks on it with failure logging. The
 * pool is created through a holder class the first time getExecutor is called. postTask wraps each
 * runnable so that a RuntimeException is logged before it is rethrown.
 */
package com.zalmevel.app.imlib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 总任务池
 */
public class TaskExecutor {

    public static final String TAG = TaskExecutor.class.getSimpleName();

    /**
     * With an unbounded queue, a task submitted while all 8 core threads are busy waits in the
     * queue. The pool does not grow past 8, so the 128 maximum is not reached, and the caller-runs
     * policy applies only to rejected tasks, such as those submitted after shutdown.
     */
    private ExecutorService mCachedThreadPool = new ThreadPoolExecutor(8, 128, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy()) {
        @Override
        public Future<?> submit(Runnable task) {
            // Only submit is overridden, so tasks passed to execute are run without this log line.
            Log.v(TAG, "pool size: " + getPoolSize() + ", active count: " + getActiveCount() + ", queue size: " + getQueue().size());
            return super.submit(task);
        }
    };

    private TaskExecutor () {
    }

    private static class SingletonHolder {
        private static TaskExecutor sInstance = new TaskExecutor();
    }

    /**
     * function 获取单例的线程池
     * @return 线程池
     */
    public static ExecutorService getExecutor() {
        return SingletonHolder.sInstance.mCachedThreadPool;
    }

    public static void postTask(final Runnable r) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "task failed", e);
                    // Rethrowing makes the Future returned by submit complete with the exception,
                    // but postTask does not return that Future, so the caller never sees it.
                    throw e;
                }
            }
        });
    }
}
