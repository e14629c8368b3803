/*
 * Sends a tap on an entry's sad button to DiaryAdapter.toggleReaction, with sad as the tapped
 * reaction and happy as the opposite one.
 */
package dev.moj.pad;

import android.view.View;

class SadClickListener implements View.OnClickListener {

    final DiaryAdapter adapter;
    final int position;
    final EntryViewHolder holder;

    SadClickListener(DiaryAdapter diaryAdapter, int position, EntryViewHolder entryViewHolder) {
        this.adapter = diaryAdapter;
        this.position = position;
        this.holder = entryViewHolder;
    }

    /**
     * Vote type 1 stands for sad and 2 for happy; a first sad vote can also trigger the deletion
     * limit in saveReaction.
     */
    @Override
    public void onClick(View v) {

        // toggle the sad reaction
        adapter.toggleReaction(position, v, holder.sadButton, holder.happyButton, holder.sadCounter, holder.happyCounter, adapter.context.getResources().getColor(R.color.colorSad), 1, 2, "sad", "happy");
    }
}
