/*
 * Receives the exact substring the pattern matched, as captured when build() ran.
 */
package dev.moj.pad.simplelinkabletext;

/**
 * Called with the matched text when a link is tapped.
 */
public interface LinkTextCallback {
    void onLinkClick(String text);
}
