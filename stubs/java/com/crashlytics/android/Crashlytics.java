/*
 * Only logs the identifier; nothing reaches Crashlytics.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served by any registry): it only logs what it is given.
 */
public final class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static final class Core {
        public void setUserIdentifier(String identifier) {
            Log.i("Crashlytics", "user identifier: " + identifier);
        }
    }
}
