/*
 * Binds the diary's Parse entries to RecyclerView cards, attaching tap, long-press, reaction and
 * share listeners to each row. Much of its state is static and shared with DiaryActivity and the
 * listener and callback classes. When DiaryActivity has pending text, image or GIF input, row 0
 * holds the unsaved temporary post and gets a separate look with reactions disabled. A reaction
 * tap goes through toggleReaction, BounceAnimatorListener and saveReaction, then Parse callbacks.
 * The static busy flag blocks further reaction taps until the last callback in that chain clears
 * it.
 */
package dev.moj.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class DiaryAdapter extends RecyclerView.Adapter<EntryViewHolder> {

    // declare variables needed in this class
    static String appTitle = "PAD: The Public Anonymous Diary";
    /**
     * Appended last to every text built by ShareClickListener.
     */
    static String playStoreUrl = "http://play.google.com/store/apps/details?id=dev.moj.pad";
    /**
     * The four share fields are static scratch state that ShareClickListener overwrites on every
     * share tap.
     */
    static FileOutputStream imageStream;
    static String shareText;
    static File shareImageFile;
    static Bitmap shareBitmap;
    /**
     * Must hold the object being saved until FeedbackSaveCallback reads it back and adds it to
     * DiaryActivity.cachedEntries; a second save started before then would replace it.
     */
    ParseObject feedbackObject; // used for storing the new Feedback object
    /**
     * Set by PositionTouchListener on every touch of an entry's text.
     */
    static int touchedPosition; // position of the last touched entry

    // flag for rate limiting the feedback button clicks (set it back to false onSave of the second Parse operation)
    public static boolean busy = false;

    // use this context for showing toasts from click handlers and other static or internal non-static methods
    Context context;
    /**
     * Reassigned for every GIF row bound; each row's view keeps the controller it was given.
     */
    DraweeController controller;
    /**
     * Indexed directly by adapter position in every listener, so the binding positions must still
     * match this list when a listener fires.
     */
    List<ParseObject> entries; // List of entries used for populating the diary

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // create a new entry view holder
        return createEntryViewHolder(viewGroup, viewType);
    }

    // bind the entries data to the populated diary
    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {

        // bind single entry item on populated diary
        bindEntry(holder, position);
    }

    // initialize adapter with entry list
    public DiaryAdapter(List<ParseObject> entryList, Context ctx) {

        // The list is stored as given, so changes made elsewhere to the same list show up here
        // after notifyDataSetChanged.
        entries = entryList;
        context = ctx;

        // init Share activity parameters
        shareImageFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES, "PAD.jpg");
    }

    /**
     * Called from onCreateViewHolder; viewType is not used, so every row is the same entry layout.
     */
    public EntryViewHolder createEntryViewHolder(ViewGroup viewGroup, int viewType) {

        // inflate the entry layout
        View entryItem = null;

        // attachToRoot is false because RecyclerView adds the item view to the parent itself. If
        // inflation throws, entryItem stays null and is still passed to EntryViewHolder.
        try {
            entryItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.entry, viewGroup, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // return entry view holder instance
        return new EntryViewHolder(entryItem);
    }

    /**
     * Listeners are recreated on every bind and capture this position, so a recycled view always
     * acts on the entry it currently shows. The check below treats row 0 as the temporary post
     * whenever any pending-input flag is set.
     */
    public void bindEntry(EntryViewHolder holder, final int position) {

        // update touchedPosition value
        holder.entryText.setOnTouchListener(new PositionTouchListener(this, position));

        // show post author tips if clicked
        holder.entryText.setOnClickListener(new AuthorClickListener(this, position));

        // show post author tip if clicked
        holder.entryLayout.setOnClickListener(new AuthorTipClickListener(this, position));

        // initialize listener on the Text View for delete/mention entries
        holder.entryText.setOnLongClickListener(new EntryLongClickListener(this, position));

        // initialize a long-click listener on the rest of the card for delete/mention entries
        holder.entryLayout.setOnLongClickListener(new CardLongClickListener(this, position));

        // check if we're binding an already stored entry (the temporary post is always the first one)
        if (!DiaryActivity.hasTextInput && !DiaryActivity.hasImageInput && !DiaryActivity.hasGiphyInput || position != 0) {

            // show post card share button
            holder.shareButton.setVisibility(View.VISIBLE);
            // Stored entries need a non-null "user" pointer. The user's own posts get the tiled
            // background and others get plain white; the grey timestamp and share tint are the
            // same in both branches.
            if (entries.get(position).getParseUser("user").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                // set current post card background to tiled background
                holder.entryLayout.setBackground(context.getResources().getDrawable(R.drawable.tiled_repeated_card));

                // set current post card timestamp text color to grey
                holder.timeStamp.setTextColor(context.getResources().getColor(R.color.colorGrey));

                // set current post card share button color to grey
                holder.shareButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
            } else {

                // set others post card background to white
                holder.entryLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

                // set others post card timestamp text color to grey
                holder.timeStamp.setTextColor(context.getResources().getColor(R.color.colorGrey));

                // set others post card share button color to grey
                holder.shareButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
            }

            // set post card sad and happy buttons as responsive
            holder.sadButton.setClickable(true);
            // Stored rows must re-enable the buttons, because a recycled view may last have shown
            // the temporary post with them disabled.
            holder.sadButton.setEnabled(true);
            holder.happyButton.setClickable(true);
            holder.happyButton.setEnabled(true);
        } else {

            // set temporary card background color
            holder.entryLayout.setBackgroundColor(context.getResources().getColor(R.color.colorTempBackground));

            // set temporary card timestamp text color to text color
            holder.timeStamp.setTextColor(context.getResources().getColor(R.color.colorText));

            // set temporary card text color to text color
            holder.entryText.setTextColor(context.getResources().getColor(R.color.colorText));

            // set temporary card sad and happy buttons as non-responsive
            holder.sadButton.setClickable(false);
            holder.sadButton.setEnabled(false);
            holder.happyButton.setClickable(false);
            holder.happyButton.setEnabled(false);

            // hide temporary card share button
            holder.shareButton.setVisibility(View.GONE);
        }

        // if there's no text
        if (entries.get(position).getString("entry") == null) {

            // hide entry text
            holder.entryText.setVisibility(View.GONE);
        } else if (DiaryActivity.hasTextInput && position == 0) {
            // position is 0 here, so this is the same entry; the temporary post keeps the text
            // colour set above.
            holder.entryText.setLinkableText(entries.get(0).getString("entry"));

            // and show it
            holder.entryText.setVisibility(View.VISIBLE);
        } else {
            holder.entryText.setLinkableText(entries.get(position).getString("entry"));

            // and show it
            holder.entryText.setVisibility(View.VISIBLE);

            // Entries whose author objectId is exactly "DEV" get the accent colour. saveReaction
            // also skips them when applying the sad-reaction deletion limit.
            if (entries.get(position).getParseUser("user").getObjectId().equals("DEV")) {
                holder.entryText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.entryText.setTextColor(context.getResources().getColor(R.color.colorText));
            }
        }

        // set up the category
        switch (entries.get(position).getInt("category")) {

            // Category values 0 to 5 each map to one emoji drawable; any other value shows a
            // transparent image.
            case 0:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_android_rabbit_face));
                break;
            case 1:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_android_smiling_face));
                break;
            case 2:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_android_crying_face));
                break;
            case 3:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_android_rainbow));
                break;
            case 4:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_android_leaf_fluttering_in_wind));
                break;
            case 5:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_android_hatching_chick));
                break;
            // Resetting to transparent clears an emoji left over from a recycled view.
            default:
                holder.categoryEmoji.setImageDrawable(context.getResources().getDrawable(android.R.color.transparent));
        }

        // set hashtags and usernames links
        holder.entryText.addLinks(DiaryActivity.textLinks).build();

        // show the sad reaction state and counter
        bindReactionCounter(position, "sad", 1, holder.sadButton, holder.sadCounter, context.getResources().getColor(R.color.colorSad));

        // toggle sad reaction on click
        holder.sadButton.setOnClickListener(new SadClickListener(this, position, holder));

        // show the happy reaction state and counter
        bindReactionCounter(position, "happy", 2, holder.happyButton, holder.happyCounter, context.getResources().getColor(R.color.colorHappy));

        // toggle happy reaction on click
        holder.happyButton.setOnClickListener(new HappyClickListener(this, position, holder));

        // check if newly created entries
        if (entries.get(position).getCreatedAt() == null) {

            // set to current time if newly created
            holder.timeStamp.setReferenceTime(new Date().getTime());
        } else {

            // or real parse time if already saved to Parse server
            holder.timeStamp.setReferenceTime(entries.get(position).getCreatedAt().getTime());
        }

        // if there's no image and no GIF
        if (entries.get(position).getParseFile("image") == null && entries.get(position).getString("giphy") == null) {

            // hide the temporary image view
            holder.temporaryImage.setVisibility(View.GONE);

            // and hide the entry image as well
            holder.entryImage.setVisibility(View.GONE);
        } else {

            // check if first entry is reserved for temporary item
            if (DiaryActivity.hasImageInput && position == 0) {

                // if first (newly added) entry, show temporary image view with temp image Bitmap
                holder.temporaryImage.setImageBitmap(DiaryActivity.createThumbnail(DiaryActivity.selectedBitmap));
                // The pending post shows a thumbnail of the selected bitmap, because it has no
                // uploaded file to load by URL yet.
                holder.temporaryImage.setVisibility(View.VISIBLE);

                // hide the entry image
                holder.entryImage.setVisibility(View.GONE);
            } else if (entries.get(position).getString("giphy") != null) {

                // GIF is checked before the Parse image, so an entry that has both shows only the
                // GIF.
                try {

                    // hide the temporary image view
                    holder.temporaryImage.setVisibility(View.GONE);

                    // build a Fresco controller for the GIF URL
                    controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                            .setUri(Uri.parse(entries.get(position).getString("giphy")))
                            .build();

                    // set the GIF controller on the entry image view
                    holder.entryImage.setController(controller);

                    // show the entry image view with the GIF
                    holder.entryImage.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {

                // This branch runs only when giphy is null, and the outer check then guarantees a
                // non-null image file, so its URL is loaded into the Fresco view.
                try {

                    // retrieve Parse entry image if available
                    holder.entryImage.setImageURI(Uri.parse(entries.get(position).getParseFile("image").getUrl()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // hide the temporary image view
                holder.temporaryImage.setVisibility(View.GONE);

                // and if there's actual image, show it
                holder.entryImage.setVisibility(View.VISIBLE);
            }
        }

        // Bound on every row, but the share button is hidden on the temporary post, so only stored
        // entries can be shared.
        holder.shareButton.setOnClickListener(new ShareClickListener(this, holder, position));

    }

    /**
     * Includes the temporary post when one is pending.
     */
    @Override
    public int getItemCount() {
        return entries.size();
    }

    // entry delete function used on long-click
    public void tryDelete(final int position) {

        // check if currently deleting any entry
        if (DiaryActivity.isDeleting) {

            // show snackbar if so
            Snackbar.make(DiaryActivity.diaryView, context.getString(R.string.wait_deleting_str), Snackbar.LENGTH_SHORT).show();

            // vibrate on long press delete
            DiaryActivity.vibrate();
        } else {

            // or check if we're refreshing the Diary RecyclerView list
            if (DiaryActivity.swipeRefreshLayout.isRefreshing()) {

                // show snackbar if so
                Snackbar.make(DiaryActivity.diaryView, context.getString(R.string.wait_refreshing_str), Snackbar.LENGTH_SHORT).show();

                // vibrate on long press delete
                DiaryActivity.vibrate();
            } else {

                // or if deleting current user's entry
                if (entries.get(position).getParseUser("user").getObjectId().equals(ParseUser.getCurrentUser().getObjectId()) && !DiaryActivity.isAddMode && !DiaryActivity.isConfirmingDelete) {

                    // vibrate on long press delete
                    DiaryActivity.vibrate();

                    // enter in delete mode
                    DiaryActivity.enterDeleteMode(entries.get(position), position);
                }
            }
        }
    }

    // show the reaction button state and counter of an entry
    void bindReactionCounter(int position, String emotion, int emotionValue, ImageButton bindButton, TextView bindCounter, int emotionColor) {

        // check current reaction counter status
        if (entries.get(position).getInt(emotion) > 0) {

            // if at least one reaction, set de-selected colors
            bindButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
            // Starts grey; it gets the reaction colour below only if the user's cached Feedback
            // for this entry has the matching type. For example, with sad = 3 and a cached
            // Feedback of type 1, the sad button turns colorSad and shows "3", while the happy
            // button stays grey.
            bindCounter.setTextColor(context.getResources().getColor(R.color.colorGrey));

            // look for the current user's feedback on this entry
            if (DiaryActivity.cachedEntries.size() != 0) {
                // Linear scan of the user's Feedback objects, matched on the entry pointer's
                // objectId.
                for (int i = 0; i < DiaryActivity.cachedEntries.size(); i++) {
                    if (DiaryActivity.cachedEntries.get(i).getParseObject("entry").getObjectId().equals(entries.get(position).getObjectId())) {

                        // if entry has been already voted (same vote type of Like / Dislike button)
                        if (DiaryActivity.cachedEntries.get(i).getInt("type") == emotionValue) {

                            // set enabled state on button reaction color, otherwise leave in disabled state above
                            bindButton.setColorFilter(emotionColor);
                            bindCounter.setTextColor(emotionColor);
                        }
                        // Stops at the first Feedback for this entry, whether or not its type
                        // matched.
                        break;
                    }
                }
            }

            // update current reaction counter text
            bindCounter.setText(String.valueOf(entries.get(position).getInt(emotion)));
        } else {

            // if no reactions, reset icon color
            if (DiaryActivity.hasTextInput || DiaryActivity.hasImageInput || DiaryActivity.hasGiphyInput) {

                // check if we're binding the temporary entry
                if (position == 0) {

                    // in such case, we want the temporary entry to show an higher white-ish button color to stand out
                    bindButton.setColorFilter(context.getResources().getColor(R.color.colorText));
                } else {

                    // otherwise, change the button color to default grey
                    bindButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
                }
            } else {

                // change the button color to default grey
                bindButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
            }

            // hide counter for users who still have not reacted
            bindCounter.setText("");
        }
    }

    // animate tapped reaction button
    void toggleReaction(final int position, final View tappedView, final ImageButton firstButton, final ImageButton secondButton, final TextView firstCounter, final TextView secondCounter, final int buttonColor, final int firstVoteType, final int secondVoteType, final String firstVote, final String secondVote) {

        // Taps are ignored without vibration or feedback while adding or confirming a delete.
        if (!DiaryActivity.isAddMode && !DiaryActivity.isConfirmingDelete) {

            // vibrate on button toggle
            DiaryActivity.vibrate();

            // check if already busy
            if (busy) {

                // if so, show activity toast
                if (DiaryActivity.toast != null) {
                    // Cancelling the previous toast keeps repeated taps from queueing up a chain
                    // of toasts.
                    DiaryActivity.toast.cancel();
                }

                // show toast
                DiaryActivity.toast = Toast.makeText(context, context.getString(R.string.updating_button_str), Toast.LENGTH_SHORT);
                DiaryActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                DiaryActivity.toast.show();
            } else {

                // rate limit button click until the feedback entry has been saved to your Parse server
                busy = true;

                // change button icon drawing color and counter text view if user clicked on the entry for the first time
                firstButton.setColorFilter(buttonColor);
                // Colours the tapped button before the server answers; saveReaction and the next
                // rebind correct the colours from the real counters.
                firstCounter.setTextColor(buttonColor);

                // bounce the tapped button
                tappedView.animate().setDuration(200).scaleX(1.2f).scaleY(1.2f).setListener(new BounceAnimatorListener(this, tappedView, position, firstButton, secondButton, firstCounter, secondCounter, firstVoteType, secondVoteType, firstVote, secondVote));
            }
        }
    }

    // save toggled reaction to Parse server
    void saveReaction(int position, ImageButton firstButton, ImageButton secondButton, TextView firstCounter, TextView secondCounter, int firstVoteType, int secondVoteType, String firstVote, String secondVote) {

        // flag for checking if a given entry has already been liked / disliked by the user
        int cachedEntryPosition = -1;

        // cachedEntryPosition stays -1 when the user has no Feedback for this entry, which means
        // this is a first vote.
        if (DiaryActivity.cachedEntries.size() != 0) {
            for (int i = 0; i < DiaryActivity.cachedEntries.size(); i++) {
                if (DiaryActivity.cachedEntries.get(i).getParseObject("entry").getObjectId().equals(entries.get(position).getObjectId())) {

                    // update cachedEntryPosition flag and break for loop once we know if a given entry has already been liked / disliked
                    cachedEntryPosition = i;
                    break;
                }
            }
        }

        // Only a first-time sad vote can trigger deletion; switching an existing happy vote to sad
        // goes through the branch below and never deletes.
        if (firstVote.equals("sad") && cachedEntryPosition == -1) {

            // The limit counts this vote before it is stored. For example, sad = 4 plus this tap
            // gives 5, which reaches 5, so the entry is deleted unless its author's objectId is
            // "DEV".
            if (entries.get(position).getInt("sad") + 1 >= 5 && !entries.get(position).getParseUser("user").getObjectId().equals("DEV")) {

                // The counter is set to 5 directly, because the entry's own sad value is never
                // incremented on this path.
                firstCounter.setText(String.valueOf(5));

                // if the entry gets too many sad reactions, delete it from Parse server
                entries.get(position).deleteInBackground(new DeleteEntryCallback(this, position));

                // no Feedback for a deleted entry: its callback would find the entry gone from the list
                return;
            }
        }

        // if the user has never interacted with the entry, create the reaction class instance before increasing the reaction counter
        if (cachedEntryPosition == -1) {

            // instantiate new Feedback object with current parameters
            feedbackObject = new ParseObject("Feedback");
            // Pointers to the Diary entry and the user are built from objectIds alone, without
            // fetching those objects.
            feedbackObject.put("entry", ParseObject.createWithoutData("Diary", entries.get(position).getObjectId()));
            feedbackObject.put("user", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
            feedbackObject.put("type", firstVoteType);
            // FeedbackSaveCallback adds feedbackObject to the cache, increments the entry's
            // counter and saves it, and CounterSaveCallback then clears busy.
            feedbackObject.saveInBackground(new FeedbackSaveCallback(this, position, firstVote));
        } else {

            // check if the tapped reaction counter is at zero
            if (entries.get(position).getInt(firstVote) == 0) {

                // if so, make sure icon color and counter text view have been reset as well (grey and hidden)
                firstButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
                // Undoes the optimistic colour from toggleReaction when the counter is still 0 at
                // this point.
                firstCounter.setText("");
            }
            if (entries.get(position).getInt(secondVote) == 0) {

                // if so, make sure icon color and counter text view have been reset as well (grey and hidden)
                secondButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
                secondCounter.setText("");
            }

            // if current user wants to change vote type on an already liked / disliked entry
            if (DiaryActivity.cachedEntries.get(cachedEntryPosition).getInt("type") == secondVoteType) {

                // decrease the other reaction counter
                entries.get(position).increment(secondVote, -1);

                // and increase the tapped reaction counter
                entries.get(position).increment(firstVote);

                // update the Feedback type and save it
                DiaryActivity.cachedEntries.get(cachedEntryPosition).put("type", firstVoteType);
                // This Feedback save has no callback, so busy is cleared only by the entry save at
                // the end. For example, with a cached type 2 (happy) and a sad tap (firstVoteType
                // 1, secondVoteType 2): happy goes -1, sad goes +1 and the type becomes 1.
                DiaryActivity.cachedEntries.get(cachedEntryPosition).saveInBackground();

                // also update the local cached entry object
                DiaryActivity.cachedEntries.get(cachedEntryPosition).put("type", firstVoteType);
            } else if (DiaryActivity.cachedEntries.get(cachedEntryPosition).getInt("type") == firstVoteType) {

                // decrease the tapped reaction counter
                entries.get(position).increment(firstVote, -1);

                // delete the Feedback when the user taps the same reaction again
                DiaryActivity.cachedEntries.get(cachedEntryPosition).deleteInBackground();

                // also delete the local cached entry object
                DiaryActivity.cachedEntries.remove(cachedEntryPosition);
            }

            // make sure we always update the RecyclerView list
            DiaryActivity.diaryAdapter.notifyDataSetChanged();

            // save the entry reaction counters
            entries.get(position).saveInBackground(new ListSaveCallback(this));
        }
    }

    // insert an @mention of the given id in the entry writing area
    void mentionUser(final String user) {

        // vibrate on long press
        DiaryActivity.vibrate();

        // enter in add mode
        DiaryActivity.enterAddMode();

        // add the @mention to the entry text
        DiaryActivity.addEditText.setText("@" + user + " ");
    }

    /**
     * Reached from single taps on the user's own stored entry.
     */
    void showDeleteTip() {

        // show delete tip
        if (DiaryActivity.toast != null) {
            DiaryActivity.toast.cancel();
        }
        DiaryActivity.toast = Toast.makeText(context, context.getString(R.string.delete_tip_str), Toast.LENGTH_SHORT);
        DiaryActivity.toast.setGravity(Gravity.CENTER, 0, 0);
        DiaryActivity.toast.show();
    }

    /**
     * Reached from single taps on someone else's stored entry.
     */
    void showReplyTip() {

        // show reply tip
        if (DiaryActivity.toast != null) {
            DiaryActivity.toast.cancel();
        }
        DiaryActivity.toast = Toast.makeText(context, context.getString(R.string.reply_tip_str), Toast.LENGTH_SHORT);
        DiaryActivity.toast.setGravity(Gravity.CENTER, 0, 0);
        DiaryActivity.toast.show();
    }

}
