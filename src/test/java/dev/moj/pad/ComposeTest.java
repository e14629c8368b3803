/*
 * Robolectric tests of writing a post in DiaryActivity's compose card. They cover publishing
 * (empty, without a category, and with the server away followed by a retry), picking and cropping
 * a photo from the gallery or the camera, voice input, GIF search, and the rules for card text,
 * URL encoding and image size. Each test seeds the server with one post by another user, launches
 * the activity, waits for the feed and opens the card with the add button. It then works
 * DiaryActivity's static views and checks both the in-memory list and the server's copy through
 * rest().
 */
package dev.moj.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest extends DiaryTestBase {

    /**
     * One seeded post makes the feed non-empty, so new posts are counted against a known starting
     * size of 1.
     */
    void openCardOverTheFeed() throws Exception {
        post("other1", 0, "already there");
        launch();
        settle();
        openCard();
    }

    void openCard() {
        // The same button opens the card here and publishes it in submit().
        DiaryActivity.addFab.performClick();
        settle();
        assertTrue(DiaryActivity.isAddMode);
    }

    /** Submits the card with the funny category and waits for the saved post; returns it from the server. */
    JSONObject submit() throws Exception {
        // A category must be picked before publishing; the funny one is saved as category 1.
        DiaryActivity.categoryFunnyEmoji.performClick();
        DiaryActivity.addFab.performClick();
        settle();
        // The new post sits first in diaryEntries, and after settle() it carries the objectId from
        // its save.
        String id = DiaryActivity.diaryEntries.get(0).getObjectId();
        // Reads the server's copy with the master key, so owner and category are checked apart
        // from what the app shows.
        JSONObject saved = rest("GET", "classes/Diary/" + id, null);
        assertEquals(me, saved.getJSONObject("user").getString("objectId"));
        assertEquals(1, saved.getInt("category"));
        return saved;
    }

    @Test
    public void publishShowsThePostAtOnceSavesItAndHandlesEmptyNoCategoryAndFailure() throws Exception {
        openCardOverTheFeed();
        // With no text, image or GIF, the button only closes the card and hides it.
        DiaryActivity.addFab.performClick(); // nothing to post: the card closes
        settle();
        assertFalse(DiaryActivity.isAddMode);
        assertEquals(View.GONE, DiaryActivity.addCard.getVisibility());

        openCard();
        // The spaces at both ends are trimmed from the saved entry and the inner spacing stays, as
        // the assertion below shows.
        DiaryActivity.addEditText.setText("  my #first entry ");
        DiaryActivity.addFab.performClick(); // no category yet: the card stays, nothing saved
        settle();
        assertTrue(DiaryActivity.isAddMode);
        assertEquals(1, DiaryActivity.diaryEntries.size());
        DiaryActivity.categoryFunnyEmoji.performClick();
        DiaryActivity.addFab.performClick();
        // Checked before settle(): the post is put at the top at once and has no objectId until
        // its save returns.
        assertEquals("my #first entry", DiaryActivity.diaryEntries.get(0).getString("entry"));
        assertNull(DiaryActivity.diaryEntries.get(0).getObjectId()); // shown before it is saved
        settle();
        // The count is 2: the seeded post plus this one.
        assertEquals(2, DiaryActivity.diaryEntries.size());
        assertEquals("my #first entry", rest("GET", "classes/Diary/" + DiaryActivity.diaryEntries.get(0).getObjectId(), null).getString("entry"));

        openCard();
        DiaryActivity.addEditText.setText("saved on retry");
        DiaryActivity.categoryRandomEmoji.performClick();
        // With Parse on the unreachable address, the save fails after its shortened retries and
        // the RETRY snackbar shows.
        parseOn(AWAY);
        DiaryActivity.addFab.performClick();
        waitUntil(() -> activity.snackbar != null && activity.snackbar.isShown(), "RETRY snackbar");
        // Parse goes back to the working server before the retry, so the snackbar action saves for
        // real. Meanwhile the failed post stays listed, which makes 3 entries.
        parseOn(SERVER);
        assertEquals(3, DiaryActivity.diaryEntries.size());
        // Held by reference, so the wait follows the object itself rather than a list position
        // that may change.
        com.parse.ParseObject pending = DiaryActivity.diaryEntries.get(0);
        activity.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        // the reload after the save may already have dropped it as a near-duplicate of "my #first entry"
        waitUntil(() -> pending.getObjectId() != null, "saved post");
        assertEquals("saved on retry", pending.getString("entry"));
    }

    @Test
    public void photoFromGalleryAndCameraIsCroppedAndUploadedAt800() throws Exception {
        openCardOverTheFeed();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 1200×600 image, twice as wide as tall, so the crop has known halves to land in.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1200; x++) {
            for (int y = 0; y < 600; y++) {
                image.setRGB(x, y, x < 600 ? 0xFF0000 : 0x0000FF); // red left half, blue right half
            }
        }
        ImageIO.write(image, "png", picture);

        // Item 1 of the two-item chooser is the gallery and item 0 is the camera.
        pick(1); // gallery
        Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The result carries a file URI to the picture. The card shows it unscaled, as the width
        // of 1200 confirms.
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, DiaryActivity.addImage.getVisibility());
        assertEquals(1200, DiaryActivity.selectedBitmap.getWidth());

        // the device's media scanner, which Android asks for a content URI of the camera's file
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        pick(0); // camera: it writes the picture where the app asked

        Intent cameraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file the app told the camera to write to, held in a static on DiaryActivity.
        File output = DiaryActivity.cropOutputFile;
        output.delete(); // a camera that wrote nothing leaves the picked image in the card
        // The camera's result brings no data; the app reads the output file instead.
        shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        // The card still holds the gallery picture, so cropping still yields a bitmap.
        assertNotNull(DiaryActivity.addImage.getCroppedBitmap());
        pick(0);
        cameraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This time the camera file exists, so the card takes it, and the app deletes the file
        // once it has read it.
        ImageIO.write(image, "png", output);
        shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        assertFalse(output.exists());
        settle();
        // drag the image to the left: the right (blue) half shows
        View crop = DiaryActivity.addImage;
        long t = SystemClock.uptimeMillis();
        // DOWN at x 400 and then MOVE to x 0 is a one-finger drag with no pinch, so it pans the
        // image 400 pixels left, as far as updateMatrix() allows.
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 50, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 50, 0));
        Bitmap cropped = DiaryActivity.addImage.getCroppedBitmap();
        // The leftmost middle pixel of the crop is opaque blue, so the pan moved the crop into the
        // blue half.
        assertEquals(0xFF0000FF, cropped.getPixel(0, cropped.getHeight() / 2));

        // submit() returns the saved Diary row; its image file is fetched by URL and must be
        // 800×800.
        java.awt.image.BufferedImage uploaded = ImageIO.read(new URL(submit().getJSONObject("image").getString("url")));
        assertEquals(800, uploaded.getWidth());
        assertEquals(800, uploaded.getHeight());
        // The low byte of the RGB value is blue. Above 200 at x 10 means the upload's left edge is
        // blue too, so what was uploaded is the cropped part, not the whole picture. The hex
        // string is the failure message.
        assertTrue(Integer.toHexString(uploaded.getRGB(10, 400)), (uploaded.getRGB(10, 400) & 0xFF) > 200);
    }

    /**
     * A content provider the test registers under the "media" authority. call() answers with a
     * file URI for the given path in EXTRA_STREAM, and every other operation does nothing.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
    }

    void pick(int item) {
        DiaryActivity.imageFab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The image chooser must offer exactly two entries.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog.getListView()).performItemClick(item);
    }

    @Test
    public void voiceInputIsAppendedAndMissingRecognizerToasts() throws Exception {
        openCardOverTheFeed();
        // Recognised speech is appended after the existing text with one space between.
        DiaryActivity.addEditText.setText("Dear diary,");
        DiaryActivity.voiceFab.performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("today was good");
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("Dear diary, today was good", DiaryActivity.addEditText.getText().toString());

        // With this on, the shadow application checks that some activity handles each started
        // intent. No recognizer is registered, so the next start fails and the app shows its
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DiaryActivity.voiceFab.performClick();
        assertEquals(activity.getString(R.string.speech_not_supported_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifSearchUsesTheTextWithoutItsLeadingTagAndIsSavedWithThePost() throws Exception {
        openCardOverTheFeed();
        // A leading #tag is dropped from the search term, so "#cats funny" searches for "funny".
        DiaryActivity.addEditText.setText("#cats funny");
        DiaryActivity.giphyFab.performClick();
        assertEquals("funny", DiaryActivity.gifSearchTerm);
        // Search results arrive asynchronously, so the test waits on the URL instead of asserting
        // at once.
        waitUntil(() -> DiaryActivity.giphyUrl.endsWith("/gifs/funny.gif"), "the funny GIF");
        assertEquals(View.VISIBLE, DiaryActivity.addGiphyImage.getVisibility());
        // The chosen GIF URL is saved on the post under "giphy".
        assertEquals(DiaryActivity.giphyUrl, submit().getString("giphy"));

        openCard(); // empty text: tip and a random GIF
        DiaryActivity.giphyFab.performClick();
        assertEquals(activity.getString(R.string.giphy_tip_str), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> DiaryActivity.giphyUrl.contains("/gifs/"), "a random GIF");

        // A leading @mention is dropped as well, leaving "cats".
        DiaryActivity.addEditText.setText("@someone cats");
        DiaryActivity.giphyFab.performClick();
        waitUntil(() -> DiaryActivity.giphyUrl.endsWith("/gifs/cats.gif"), "the cats GIF");

        DiaryActivity.addEditText.setText("zebra stripes"); // no match: a random GIF
        DiaryActivity.giphyFab.performClick();
        waitUntil(() -> activity.getString(R.string.no_giphy_str).equals(ShadowToast.getTextOfLatestToast())
                && DiaryActivity.giphyUrl.contains("/gifs/"), "no GIF toast, then a random GIF for no match");

        // Reset so the toast checked next comes from this call and not from the earlier one with
        // the same text.
        ShadowToast.reset();
        activity.giphyRandomUrl = "http://127.0.0.1:9/v1/gifs/random?api_key=x"; // GIPHY away
        DiaryActivity.giphyFab.performClick();
        waitUntil(() -> activity.getString(R.string.no_giphy_str).equals(ShadowToast.getTextOfLatestToast()), "no GIF toast");
    }

    @Test
    public void rulesOfTheCardText() throws Exception {
        openCardOverTheFeed();
        StringBuilder lines = new StringBuilder();
        // 60 lines, more than the card allows, to test the line cap.
        for (int i = 0; i < 60; i++) {
            lines.append("line ").append(i).append('\n');
        }
        DiaryActivity.addEditText.setText(lines);
        // The card's text is capped at 50 lines.
        assertEquals(50, DiaryActivity.addEditText.getLayout().getLineCount());
        // urlEncode leaves ( ) ! ~ ' unchanged and writes a space as %20, not +. The next line
        // shows that + and # are encoded.
        assertEquals("a%20b(c)!~'", activity.urlEncode("a b(c)!~'"));
        assertEquals("x%2By%23", activity.urlEncode("x+y#"));
        // Each row gives input width and height, then the expected width and height. The longer
        // side becomes 800 and the other keeps the ratio; for example, 1000×333 becomes 800×266,
        // since 333×0.8 = 266.4 rounds down, and 100×100 is scaled up to 800×800.
        int[][] sizes = {{1600, 1200, 800, 600}, {1000, 2000, 400, 800}, {1000, 333, 800, 266}, {100, 100, 800, 800}};
        for (int[] s : sizes) {
            Bitmap scaled = DiaryActivity.scaleBitmapDown(Bitmap.createBitmap(s[0], s[1], Bitmap.Config.ARGB_8888));
            assertEquals(s[2], scaled.getWidth());
            assertEquals(s[3], scaled.getHeight());
        }
    }
}
