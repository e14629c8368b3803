/*
 * Wraps a RecyclerView so callers can read its adapter's item count on demand. size() needs an
 * adapter to be set and reads the count at the moment of the call. from() is the only way to build
 * one.
 */
package dev.moj.pad.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells how many items a RecyclerView's adapter holds.
 */
public class ListSizeProvider {
    private final RecyclerView list;

    private ListSizeProvider(RecyclerView list) {
        this.list = list;
    }

    public static ListSizeProvider from(RecyclerView list) {
        return new ListSizeProvider(list);
    }

    public int size() {
        return list.getAdapter().getItemCount();
    }
}
