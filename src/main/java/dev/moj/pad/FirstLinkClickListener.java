/*
 * Forwards a tapped link's text to DiaryActivity.searchHashtag.
 */
package dev.moj.pad;

import dev.moj.pad.simplelinkabletext.LinkTextCallback;

class FirstLinkClickListener implements LinkTextCallback {
    private final DiaryActivity activity;

    FirstLinkClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick(String text) {
        // Null text is dropped, so searchHashtag never receives it.
        if (text != null) {
            activity.searchHashtag(text);
        }
    }
}
