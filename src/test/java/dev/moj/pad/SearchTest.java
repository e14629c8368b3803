/*
 * Tests searching from a card's link, and the back button. Tapping a hashtag or mention link
 * replaces the feed with the matching entries and shows the search term. Back first closes search
 * or an open card, and only then finishes the activity. Entries are listed newest first, so the
 * order of post calls decides which card holds the tapped link.
 */
package dev.moj.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends DiaryTestBase {

    /** Touches the card's text, then taps its first link. */
    void tapLink(int position) {
        EntryViewHolder card = card(position);
        // A down event reaches the text view first, as in a real tap, before the card's first
        // clickable span is clicked directly.
        long t = SystemClock.uptimeMillis();
        card.entryText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Spanned text = (Spanned) card.entryText.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(card.entryText);
        settle();
        // Every link tap must switch to search mode and show the term bar.
        assertTrue(DiaryActivity.isSearchActive);
        assertEquals(View.VISIBLE, DiaryActivity.hashtagTextView.getVisibility());
    }

    @Test
    public void hashtagSearchIgnoresCaseAndBackReturnsToTheFeed() throws Exception {
        String loud = post("u1", 0, "I love #CATS");
        post("u2", 0, "no tag here");
        // Posted last, so card 0 holds the #cats link that is tapped.
        String quiet = post("u3", 0, "more #cats please");
        launch();
        settle();
        tapLink(0);
        // The term shows as tapped, yet the results include the #CATS post, so the matching
        // ignores case.
        assertEquals("#cats", DiaryActivity.hashtagTextView.getText().toString());
        assertEquals(2, DiaryActivity.diaryEntries.size());
        assertEquals(quiet, DiaryActivity.diaryEntries.get(0).getObjectId());
        assertEquals(loud, DiaryActivity.diaryEntries.get(1).getObjectId());
        // lastPostId follows the newest result.
        assertEquals(quiet, DiaryActivity.lastPostId);
        activity.onBackPressed();
        settle();
        assertFalse(DiaryActivity.isSearchActive);
        // Back restores the full feed of three entries.
        assertEquals(3, DiaryActivity.diaryEntries.size());
    }

    @Test
    public void mentionSearchShowsTheRepliesAndTheMentionedPost() throws Exception {
        String original = post("u1", 0, "original words");
        // The reply is card 1, below the unrelated post, and its mention link names the original's
        // id.
        String reply = post("u2", 0, "@" + original + " agreed");
        post("u3", 0, "unrelated");
        launch();
        settle();
        tapLink(1);
        assertEquals("@" + original, DiaryActivity.hashtagTextView.getText().toString());
        assertEquals(2, DiaryActivity.diaryEntries.size());
        assertEquals(reply, DiaryActivity.diaryEntries.get(0).getObjectId());
        // The mentioned post itself is listed after its reply.
        assertEquals(original, DiaryActivity.diaryEntries.get(1).getObjectId());
    }

    @Test
    public void backClosesTheCardsThenLeavesTheActivity() throws Exception {
        post(me, 0, "mine");
        launch();
        settle();
        // The add card is opened here and closed by the first back.
        DiaryActivity.addFab.performClick();
        settle();
        activity.onBackPressed();
        settle();
        assertFalse(DiaryActivity.isAddMode);
        assertEquals(View.GONE, DiaryActivity.addCard.getVisibility());
        // A long press on my own post opens the delete confirm card, which the second back closes.
        card(0).entryLayout.performLongClick();
        settle();
        activity.onBackPressed();
        settle();
        assertFalse(DiaryActivity.isConfirmingDelete);
        assertEquals(View.GONE, DiaryActivity.addCard.getVisibility());
        // Back finishes the activity only once no card or search is open.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
