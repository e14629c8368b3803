/*
 * Handles a single tap on the card layout around an entry, with the same gating as a tap on the
 * entry text. It shows the delete tip for the user's own entry and the reply tip for someone
 * else's, both through DiaryAdapter.
 */
package dev.moj.pad;

import android.view.View;

import com.parse.ParseUser;

class AuthorTipClickListener implements View.OnClickListener {

    final DiaryAdapter adapter;
    final int position;

    AuthorTipClickListener(DiaryAdapter diaryAdapter, int position) {
        this.adapter = diaryAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // check if docked in Entry adding mode or deleting entry
        if (!DiaryActivity.isAddMode && !DiaryActivity.isConfirmingDelete) {

            // also check if Diary RecyclerView list is refreshing
            if (!DiaryActivity.swipeRefreshLayout.isRefreshing()) {

                // also, finally, check that's an already stored entry
                if (!DiaryActivity.hasTextInput && !DiaryActivity.hasImageInput && !DiaryActivity.hasGiphyInput || position != 0) {

                    // position is the adapter index captured in bindEntry; the objectId comparison
                    // decides whether this row belongs to the current Parse user.
                    if (!adapter.entries.get(position).getParseUser("user").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        adapter.showReplyTip();
                    } else {
                        adapter.showDeleteTip();

                    }
                }
            }
        }
    }
}
