/*
 * Only logs at info level; nothing reaches Answers.
 */
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Answers (not served by any registry): it only logs the events it is given.
 */
public final class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logShare(ShareEvent event) {
        Log.i("Answers", "share event");
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.name);
    }
}
