/*
 * Gets either the result or the exception.
 */
package com.task;

import android.content.Context;

/**
 * Stand-in for the background task library (not served by any registry): receives a task's
 * result, or the exception it threw, on the main thread.
 */
public interface TaskCallback<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception exception);
}
