/*
 * Handles the fetch of one entry: every outcome reloads posts with 0, but only a non-null result
 * with no error is first stored as currentPost and marks a refresh as pending.
 */
package dev.moj.pad;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class GetEntryCallback implements GetCallback<ParseObject> {

    final DiaryActivity parent;

    GetEntryCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        if (e == null) {
            if (parseObject != null) {
                DiaryActivity.currentPost = parseObject;
                DiaryActivity.isPendingRefresh = true;
                parent.loadPosts(0);
            } else {
                parent.loadPosts(0);
            }
        } else {
            parent.loadPosts(0);
            e.printStackTrace();
        }
    }
}
