/*
 * Builds a system share chooser for one stored entry when no add, delete or refresh state blocks
 * it. The text is made of the visible entry text, the GIF URL and the store URL, joined by " | ".
 * If the entry has a Parse image, the image view's current drawing is written to a fixed JPEG
 * file, and that file is attached as the stream.
 */
package dev.moj.pad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.FileOutputStream;
import java.io.IOException;

class ShareClickListener implements View.OnClickListener {

    final DiaryAdapter adapter;
    final EntryViewHolder holder;
    final int position;

    ShareClickListener(DiaryAdapter diaryAdapter, EntryViewHolder entryViewHolder, int position) {
        this.adapter = diaryAdapter;
        this.holder = entryViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // check if docked in Entry adding mode or deleting entry
        if (!DiaryActivity.isAddMode && !DiaryActivity.isConfirmingDelete) {

            // also check if Diary RecyclerView list is refreshing
            if (!DiaryActivity.swipeRefreshLayout.isRefreshing()) {

                // finally, vibrate on share button click toggle
                DiaryActivity.vibrate();

                // bounce the share button
                YoYo.with(Techniques.Bounce)
                        .duration(500)
                        .playOn(holder.shareButton);

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context
                // is not an Activity.
                final Intent shareItem = new Intent(Intent.ACTION_SEND);
                shareItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareItem.setType("text/plain");
                shareItem.putExtra(Intent.EXTRA_TITLE, DiaryAdapter.appTitle);
                shareItem.putExtra(Intent.EXTRA_SUBJECT, DiaryAdapter.appTitle);

                // initialize share text
                DiaryAdapter.shareText = "";

                // The text comes from the view, not from the stored string. For example, text "hi"
                // plus a GIF URL g gives "hi | g | " followed by the store URL.
                if (adapter.entries.get(position).getString("entry") != null) {

                    DiaryAdapter.shareText = holder.entryText.getText() + " | ";
                }

                if (adapter.entries.get(position).getString("giphy") != null) {

                    DiaryAdapter.shareText = DiaryAdapter.shareText + adapter.entries.get(position).getString("giphy") + " | ";
                }

                DiaryAdapter.shareText = DiaryAdapter.shareText + DiaryAdapter.playStoreUrl;

                // Only Parse image entries attach a file; GIF entries share only the URL that is
                // already in the text.
                if (adapter.entries.get(position).getParseFile("image") != null) {

                    // Cleared first so the finally block does not flush a stream left over from an
                    // earlier share.
                    DiaryAdapter.imageStream = null;
                    DiaryAdapter.shareBitmap = null;

                    try {

                        DiaryAdapter.imageStream = new FileOutputStream(DiaryAdapter.shareImageFile);

                        // The bitmap is whatever the view currently draws, so an image that has
                        // not finished loading is shared as drawn.
                        holder.entryImage.buildDrawingCache();

                        DiaryAdapter.shareBitmap = holder.entryImage.getDrawingCache();

                        DiaryAdapter.shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, DiaryAdapter.imageStream);

                        // The type and stream are set only after compress succeeds, so any
                        // exception earlier leaves a plain-text share without an attachment.
                        shareItem.setType("image/jpeg");
                        shareItem.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(DiaryAdapter.shareImageFile));
                    } catch (Exception e) {

                        e.printStackTrace();
                    } finally {

                        // Runs whether or not writing succeeded, so the file stream is always
                        // closed before the chooser opens.
                        try {
                            if (DiaryAdapter.imageStream != null) {
                                DiaryAdapter.imageStream.flush();
                                DiaryAdapter.imageStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Set last so the text includes every part added above, whether the share type is
                // text or image.
                shareItem.putExtra(Intent.EXTRA_TEXT, DiaryAdapter.shareText);

                adapter.context.startActivity(Intent.createChooser(shareItem, "Where you wanna share to?"));
            }
        }
    }
}
