/*
 * Handles a long press on an entry's text with the same logic as the card long press. Another
 * user's stored entry opens add mode with an @mention of the entry's objectId; the user's own
 * entry goes to DiaryAdapter.tryDelete.
 */
package dev.moj.pad;

import android.view.View;

import com.parse.ParseUser;

class EntryLongClickListener implements View.OnLongClickListener {

    final DiaryAdapter adapter;
    final int position;

    EntryLongClickListener(DiaryAdapter diaryAdapter, int position) {
        this.adapter = diaryAdapter;
        this.position = position;
    }

    /**
     * Returning true consumes the long press, so the single-tap listener on the same text does not
     * also fire.
     */
    @Override
    public boolean onLongClick(View v) {

        // check that's an already stored entry
        if (!DiaryActivity.hasTextInput && !DiaryActivity.hasImageInput && !DiaryActivity.hasGiphyInput || position != 0) {

            // check if tapping someone else's entry
            if (!adapter.entries.get(position).getParseUser("user").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                // mention the entry if so
                adapter.mentionUser(adapter.entries.get(position).getObjectId());
            } else {

                // or ask for deletion otherwise
                adapter.tryDelete(position);
            }
        }

        // return true instead of false not to pass the event on in the view hierarchy
        return true;
    }
}
