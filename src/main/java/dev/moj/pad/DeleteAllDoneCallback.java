/*
 * Once a bulk delete finishes, whether or not it failed, re-enables pull-to-refresh, stops its
 * spinner, clears the deleting flag, reloads posts with -1 and then resets the delete index to 0.
 */
package dev.moj.pad;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class DeleteAllDoneCallback implements DeleteCallback {

    final DiaryActivity parent;

    DeleteAllDoneCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            e.printStackTrace();
        }
        DiaryActivity.swipeRefreshLayout.setEnabled(true);
        DiaryActivity.swipeRefreshLayout.setRefreshing(false);
        DiaryActivity.isDeleting = false;
        parent.loadPosts(-1);
        DiaryActivity.deleteIndex = 0;
    }
}
