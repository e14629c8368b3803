/*
 * Runs the task on a cached thread pool and posts its result or exception to the main looper;
 * context is only passed through.
 */
package com.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.task.Task;
import com.task.TaskCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the background task runner (not served by any registry): runs a task off the
 * main thread and delivers its result, or the exception it threw, on the main thread. It may be
 * called from any thread.
 */
public final class e {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private e() {
    }

    public static <T> void a(final Context context, final Task<T> task, final TaskCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(context, result);
                        }
                    });
                } catch (final Exception exception) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(context, exception);
                        }
                    });
                }
            }
        });
    }
}
