/*
 * Either way the callback ends in parent.loadPosts(0), so a failed reaction query never holds back
 * the feed; the feed then loads with whatever cachedEntries already held. The list is static on
 * DiaryActivity, so it outlives any one activity instance.
 */
package dev.moj.pad;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Keeps the user's own Feedback objects (their reactions) in cachedEntries, then loads the feed.
 */
class FeedbackQueryCallback implements FindCallback<ParseObject> {
    final DiaryActivity parent;

    FeedbackQueryCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void done(List<ParseObject> feedbackList, ParseException e) {
        if (e == null) {
            DiaryActivity.cachedEntries.addAll(feedbackList);
        } else {
            // The feed's own load shows the trouble and retry views when the server is away.
            e.printStackTrace();
        }
        parent.loadPosts(0);
    }
}
