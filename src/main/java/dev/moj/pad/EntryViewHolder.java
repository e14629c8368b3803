/*
 * Holds the views of one entry card, looked up once per created row, so bindEntry and the
 * listeners can reach them without searching the layout again.
 */
package dev.moj.pad;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import dev.moj.pad.simplelinkabletext.LinkableTextView;

public class EntryViewHolder extends RecyclerView.ViewHolder {

    CardView cardView;
    /**
     * Shows the post text with hashtag and username links, which bindEntry adds.
     */
    LinkableTextView entryText;
    /**
     * Shows time relative to the reference time set in bindEntry: now for unsaved entries, the
     * Parse creation time otherwise.
     */
    RelativeTimeTextView timeStamp;
    /**
     * Fresco view that loads either a GIF URL or a Parse image file URL; ShareClickListener reads
     * its drawing cache to share the picture.
     */
    SimpleDraweeView entryImage;
    ImageButton sadButton;
    TextView sadCounter;
    ImageButton happyButton;
    TextView happyCounter;
    LinearLayout entryLayout;
    /**
     * Shows only the local thumbnail of the pending image post in row 0.
     */
    ImageView temporaryImage;
    ImageButton shareButton;
    ImageView categoryEmoji;

    /**
     * Each cast assumes the id exists in the entry layout with that view type; a missing id leaves
     * the field null.
     */
    public EntryViewHolder(View itemView) {
        super(itemView);

        // retrieve entry layout Views
        cardView = (CardView) itemView.findViewById(R.id.entry_card_view);
        entryText = (LinkableTextView) itemView.findViewById(R.id.entry_text);
        timeStamp = (RelativeTimeTextView) itemView.findViewById(R.id.time_stamp);
        entryImage = (SimpleDraweeView) itemView.findViewById(R.id.entry_image);
        sadButton = (ImageButton) itemView.findViewById(R.id.sad_button);
        sadCounter = (TextView) itemView.findViewById(R.id.sad_counter);
        happyButton = (ImageButton) itemView.findViewById(R.id.happy_button);
        happyCounter = (TextView) itemView.findViewById(R.id.happy_counter);
        entryLayout = (LinearLayout) itemView.findViewById(R.id.entry_linear_layout);
        temporaryImage = (ImageView) itemView.findViewById(R.id.entry_image_temporary);
        shareButton = (ImageButton) itemView.findViewById(R.id.share_button);
        categoryEmoji = (ImageView) itemView.findViewById(R.id.category_emoji_card);

    }
}
