/*
 * Last step after saveReaction changes or removes an existing vote and saves the entry's counters.
 */
package dev.moj.pad;

import com.parse.ParseException;
import com.parse.SaveCallback;

class ListSaveCallback implements SaveCallback {

    final DiaryAdapter adapter;

    ListSaveCallback(DiaryAdapter diaryAdapter) {
        this.adapter = diaryAdapter;
    }

    /**
     * busy is cleared whether or not the save succeeded, so reaction taps are never blocked
     * permanently.
     */
    @Override
    public void done(ParseException exception) {

        // check if no exception
        if (exception == null) {

            // release click rate limiter
            DiaryAdapter.busy = false;
        } else {

            // else if exception happened, print error message
            exception.printStackTrace();

            // release click rate limiter
            DiaryAdapter.busy = false;
        }
    }
}
