/*
 * Forwards a tapped link's text to DiaryActivity.searchMention.
 */
package dev.moj.pad;

import dev.moj.pad.simplelinkabletext.LinkTextCallback;

class SecondLinkClickListener implements LinkTextCallback {
    private final DiaryActivity activity;

    SecondLinkClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick(String text) {
        // Null text is dropped, so searchMention never receives it.
        if (text != null) {
            activity.searchMention(text);
        }
    }
}
