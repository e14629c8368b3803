/*
 * Sends a tap on an entry's happy button to DiaryAdapter.toggleReaction, with happy as the tapped
 * reaction and sad as the opposite one.
 */
package dev.moj.pad;

import android.view.View;

class HappyClickListener implements View.OnClickListener {

    final DiaryAdapter adapter;
    final int position;
    final EntryViewHolder holder;

    HappyClickListener(DiaryAdapter diaryAdapter, int position, EntryViewHolder entryViewHolder) {
        this.adapter = diaryAdapter;
        this.position = position;
        this.holder = entryViewHolder;
    }

    /**
     * Vote type 2 stands for happy and 1 for sad, the same values stored in Feedback "type" and
     * checked in bindReactionCounter.
     */
    @Override
    public void onClick(View v) {

        // toggle the happy reaction
        adapter.toggleReaction(position, v, holder.happyButton, holder.sadButton, holder.happyCounter, holder.sadCounter, adapter.context.getResources().getColor(R.color.colorHappy), 2, 1, "happy", "sad");
    }
}
