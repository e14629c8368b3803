/*
 * Maps each link style to the Typeface constant that LinkableTextView passes to a StyleSpan; only
 * bold and bold-italic exist.
 */
package dev.moj.pad.simplelinkabletext;

import android.graphics.Typeface;

/**
 * The typeface style a link is drawn with.
 */
public enum LinkStyle {
    BOLD(Typeface.BOLD),
    BOLD_ITALIC(Typeface.BOLD_ITALIC);

    final int typefaceStyle;

    LinkStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }
}
