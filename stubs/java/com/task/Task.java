/*
 * Work that may throw any exception.
 */
package com.task;

/**
 * Stand-in for the background task library (not served by any registry): work that
 * com.b.e runs off the main thread.
 */
public interface Task<T> {
    T doInBackground() throws Exception;
}
