/*
 * Completion handler for saving one diary entry. On success it may clear the category selection,
 * passes the entry text to notifyMentionedUser and reloads posts; on failure it shows an
 * indefinite snackbar whose RETRY action resubmits the same entry, restores pull-to-refresh and
 * fades out the add button.
 */
package dev.moj.pad;

import android.support.design.widget.Snackbar;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

class SaveEntryCallback implements SaveCallback {

    final DiaryActivity parent;
    final ParseObject entry;

    SaveEntryCallback(DiaryActivity parent, ParseObject entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {

            // clear the selected category if it differs from the new post's category
            if (DiaryActivity.newPostCategory != DiaryActivity.selectedCategory) {
                // Runs only when the categories differ, so saving into the selected category keeps
                // that selection.
                DiaryActivity.selectedCategory = -1;
                parent.updateCategoryUi(false);
            }

            parent.notifyMentionedUser(entry.getString("entry"));
            parent.loadPosts(0);

        } else {
            e.printStackTrace();

            // show retry option when saving post
            parent.snackbar = Snackbar.make(DiaryActivity.diaryView, DiaryActivity.appContext.getString(R.string.retry_str), Snackbar.LENGTH_INDEFINITE);
            parent.snackbar.setAction("RETRY", new RetryClickListener(this)).show();

            DiaryActivity.swipeRefreshLayout.setRefreshing(false);
            DiaryActivity.swipeRefreshLayout.setEnabled(true);

            DiaryActivity.fadeOutWithScaleView(DiaryActivity.addFab);
        }
    }
}
