package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' share event (not served by any registry): it carries nothing.
 */
public class ShareEvent {
}
