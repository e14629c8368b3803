/*
 * Runs after a first-time reaction's Feedback object has been saved, as the middle step of the
 * chain that saveReaction starts.
 */
package dev.moj.pad;

import com.parse.ParseException;
import com.parse.SaveCallback;

class FeedbackSaveCallback implements SaveCallback {

    final DiaryAdapter adapter;
    final int position;
    final String reaction;

    FeedbackSaveCallback(DiaryAdapter diaryAdapter, int position, String reaction) {
        this.adapter = diaryAdapter;
        this.position = position;
        this.reaction = reaction;
    }

    /**
     * On success the Feedback is cached, the entry's counter for reaction is raised by one and
     * redrawn, and the entry is saved, with CounterSaveCallback clearing busy afterwards. On
     * failure nothing is cached or incremented and busy is cleared here, so the next tap is
     * treated as a first vote again.
     */
    @Override
    public void done(ParseException e) {

        // check if no exception
        if (e == null) {

            // add new Feedback to our list
            DiaryActivity.cachedEntries.add(adapter.feedbackObject);

            // increase the reaction counter of the entry
            adapter.entries.get(position).increment(reaction);

            // make sure we always update RV list
            DiaryActivity.diaryAdapter.notifyDataSetChanged();

            // Then enqueue Entry table save for the counter
            adapter.entries.get(position).saveInBackground(new CounterSaveCallback(this));
        } else {

            // else if exception happened, print error message
            e.printStackTrace();

            // release click rate limiter
            DiaryAdapter.busy = false;
        }
    }
}
