/*
 * Runs after an entry that reached the sad-reaction limit in saveReaction has been deleted from
 * the Parse server.
 */
package dev.moj.pad;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class DeleteEntryCallback implements DeleteCallback {

    final DiaryAdapter adapter;
    final int position;

    DeleteEntryCallback(DiaryAdapter diaryAdapter, int position) {
        this.adapter = diaryAdapter;
        this.position = position;
    }

    /**
     * On success the row at position is removed from DiaryActivity.diaryEntries and the list is
     * redrawn; on failure the list is left as it was. busy is cleared either way, which ends the
     * rate limit set in toggleReaction.
     */
    @Override
    public void done(ParseException e) {

        // check if no exception
        if (e == null) {

            // remove the deleted entry from the entries list
            DiaryActivity.diaryEntries.remove(position);

            // refresh the diary list
            DiaryActivity.diaryAdapter.notifyDataSetChanged();

            // release click rate limiter
            DiaryAdapter.busy = false;
        } else {

            // else if exception happened, print error message
            e.printStackTrace();

            // release click rate limiter
            DiaryAdapter.busy = false;
        }
    }

}
