/*
 * Keeps only the name.
 */
package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' custom event (not served by any registry): it carries its name.
 */
public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
