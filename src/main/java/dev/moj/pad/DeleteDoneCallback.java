/*
 * Once a single delete finishes, prints any error's stack trace and reloads posts with argument 0
 * in both cases.
 */
package dev.moj.pad;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class DeleteDoneCallback implements DeleteCallback {

    final DiaryActivity parent;

    DeleteDoneCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            e.printStackTrace();
        }
        parent.loadPosts(0);
    }
}
