/*
 * Tests what can be done to a post from its card. These are deleting your own post through the
 * confirm card, and replying with a mention, which pushes to the author's installation. They also
 * include toggling and switching the sad and happy reactions, the delete at the fifth sad, and
 * sharing text or an image. Server state is checked through rest calls. Pushes are checked through
 * a JSON-lines log whose path comes from the push.log system property, and reaction saves through
 * the static DiaryAdapter.busy flag that tap waits on.
 */
package dev.moj.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostActionsTest extends DiaryTestBase {

    @Test
    public void ownPostIsDeletedThroughTheConfirmCardAndATapTellsHow() throws Exception {
        // Posted first, so my entry is card 1, below the other user's post.
        String mine = post(me, 0, "delete me");
        post("other1", 0, "keep me");
        launch();
        settle();
        // A plain tap only shows a toast explaining the long press.
        card(1).entryText.performClick();
        assertEquals(activity.getString(R.string.delete_tip_str), ShadowToast.getTextOfLatestToast());
        // The long press reuses the add card as a delete prompt, and the add button then confirms
        // it.
        card(1).entryLayout.performLongClick();
        assertTrue(DiaryActivity.isConfirmingDelete);
        assertEquals(activity.getString(R.string.delete_post_str), DiaryActivity.addEditText.getText().toString());
        settle();
        DiaryActivity.addFab.performClick();
        assertEquals(1, DiaryActivity.diaryEntries.size()); // the right one left the list at once
        assertEquals("keep me", DiaryActivity.diaryEntries.get(0).getString("entry"));
        settle();
        assertTrue(gone(mine));
        assertEquals(1, DiaryActivity.diaryEntries.size());
    }

    @Test
    public void mentionOpensTheCardAndPushesToTheAuthorsInstallation() throws Exception {
        // Random author and installation ids keep this push apart from others in the shared log.
        String author = "author" + UUID.randomUUID().toString().substring(0, 6);
        String installation = UUID.randomUUID().toString();
        // The installation's user pointer names the author, so a reply to their post must be
        // pushed to it.
        rest("POST", "installations", new JSONObject().put("installationId", installation).put("deviceType", "android")
                .put("user", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", author)).toString());
        String theirs = post(author, 2, "a post to answer");
        launch();
        settle();
        card(0).entryText.performClick();
        assertEquals(activity.getString(R.string.reply_tip_str), ShadowToast.getTextOfLatestToast());
        card(0).entryText.performLongClick();
        assertTrue(DiaryActivity.isAddMode);
        // The card opens prefilled with the post's id as a mention, followed by a space.
        assertEquals("@" + theirs + " ", DiaryActivity.addEditText.getText().toString());
        // Text is added on both sides to show that the mention may sit anywhere in the reply.
        DiaryActivity.addEditText.getText().insert(0, "yes ").append("me too");
        JSONObject push = answer(theirs);
        assertEquals("yes @" + theirs + " me too", push.getJSONObject("data").getJSONObject("data").getString("alert"));
        JSONArray to = push.getJSONArray("installations");
        assertEquals(1, to.length());
        // The logged installation carries the user id as a plain string.
        assertEquals(author, to.getJSONObject(0).getString("user"));
        assertEquals(installation, to.getJSONObject(0).getString("installationId"));
        // A post that is only the mention, trimmed of its space, still reaches the author.
        card(1).entryText.performLongClick();
        assertEquals("@" + theirs, answer(theirs).getJSONObject("data").getJSONObject("data").getString("alert"));
    }

    /** Posts the card as a funny entry and returns the push whose alert is its text. */
    JSONObject answer(String theirs) {
        // Read before the buttons are pressed, while the card still holds the text.
        String alert = DiaryActivity.addEditText.getText().toString().trim();
        // A category is chosen before the add button posts the entry.
        DiaryActivity.categoryFunnyEmoji.performClick();
        DiaryActivity.addFab.performClick();
        settle();
        Path log = Paths.get(System.getProperty("push.log"));
        // A one-element array lets the polling lambda hand back its match, because captured locals
        // must be effectively final.
        JSONObject[] push = new JSONObject[1];
        waitUntil(() -> {
            try {
                // The log may not exist before the first push; lines without the post id are
                // skipped without parsing, and the last matching line wins.
                for (String line : Files.exists(log) ? Files.readAllLines(log) : java.util.List.<String>of()) {
                    JSONObject sent = line.contains(theirs) ? new JSONObject(line) : null;
                    if (sent != null && sent.getJSONObject("data").getJSONObject("data").getString("alert").equals(alert)) {
                        push[0] = sent;
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return push[0] != null;
        }, "the push");
        return push[0];
    }

    /**
     * Taps the first card's sad or happy button and waits until DiaryAdapter.busy is cleared,
     * which marks the reaction as saved.
     */
    void tap(boolean sad) {
        EntryViewHolder card = card(0);
        (sad ? card.sadButton : card.happyButton).performClick();
        waitUntil(() -> !DiaryAdapter.busy, "the reaction saved");
    }

    JSONObject server(String id) throws Exception {
        return rest("GET", "classes/Diary/" + id, null);
    }

    /**
     * Counts the Feedback rows of one type through a URL-encoded where query; as the first check
     * shows, a sad tap adds a type 1 row.
     */
    int feedbacks(String type) throws Exception {
        return rest("GET", "classes/Feedback?where=" + Uri.encode("{\"type\":" + type + "}"), null).getJSONArray("results").length();
    }

    @Test
    public void reactionsToggleSwitchAndTheFifthSadDeletes() throws Exception {
        String theirs = post("other1", 0, "react to me");
        launch();
        settle();
        tap(true);
        assertEquals(1, server(theirs).getInt("sad"));
        assertEquals(1, feedbacks("1"));
        assertEquals("1", card(0).sadCounter.getText().toString());
        tap(true); // the same again removes it
        // cachedEntries empties once the reaction is removed, which is what the test waits on.
        waitUntil(() -> DiaryActivity.cachedEntries.isEmpty(), "feedback removed");
        assertEquals(0, server(theirs).getInt("sad"));
        tap(false);
        assertEquals(1, server(theirs).getInt("happy"));
        tap(true); // the other one switches it
        assertEquals(1, server(theirs).getInt("sad"));
        assertEquals(0, server(theirs).getInt("happy"));
        // After the switch, exactly one Feedback row exists, and it has the sad type.
        assertEquals(1, feedbacks("1"));
        assertEquals(0, feedbacks("2"));

        DiaryAdapter.busy = true; // a reaction still being saved
        card(0).happyButton.performClick();
        assertEquals(activity.getString(R.string.updating_button_str), ShadowToast.getTextOfLatestToast());
        DiaryAdapter.busy = false;

        // Both posts get four sads, so one more tap on each makes the fifth.
        rest("PUT", "classes/Diary/" + theirs, "{\"sad\":4}");
        String dev = post("DEV", 0, "DEV stays");
        rest("PUT", "classes/Diary/" + dev, "{\"sad\":4}");
        // Old Feedback rows are purged and the cache cleared, so the next taps count as new
        // reactions rather than removals.
        rest("DELETE", "purge/Feedback", null);
        reload();
        DiaryActivity.cachedEntries.clear();
        tap(true); // DEV's post at the top stays
        assertFalse(gone(dev));
        // Scrolled so that card 1 is bound; it is clicked directly because tap only acts on card
        // 0.
        DiaryActivity.diaryView.scrollToPosition(1);
        EntryViewHolder other = card(1);
        other.sadButton.performClick();
        // The fifth sad removes the other user's post from the list and from the server, leaving
        // DEV's post alone.
        waitUntil(() -> DiaryActivity.diaryEntries.size() == 1, "the fifth sad");
        assertTrue(gone(theirs));
    }

    @Test
    public void shareSendsTextGifAndStoreUrlAndTheImageAsAStream() throws Exception {
        String gif = "http://127.0.0.1:1337/gifs/dogs.gif";
        String withGif = post("other1", 0, "look #dogs");
        rest("PUT", "classes/Diary/" + withGif, "{\"giphy\":\"" + gif + "\"}");
        launch();
        settle();
        card(0).shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The entry text, the GIF URL and the store URL are joined with " | " in that order.
        assertEquals("look #dogs | " + gif + " | " + DiaryAdapter.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());

        String file = rest("POST", "files/pic.png", "not really a png").getString("name");
        // Clearing giphy and setting an image makes the share send the image instead of the text.
        rest("PUT", "classes/Diary/" + withGif, "{\"giphy\":null,\"image\":{\"__type\":\"File\",\"name\":\"" + file + "\"}}");
        reload();
        DiaryAdapter.shareImageFile.getParentFile().mkdirs(); // a device has its Pictures folder
        card(0).shareButton.performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The stream points at a real, non-empty file written for the share.
        assertTrue(Files.size(Paths.get(stream.getPath())) > 0);
    }
}
