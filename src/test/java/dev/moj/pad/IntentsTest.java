/*
 * Tests how DiaryActivity handles content that arrives from outside: ACTION_SEND intents with text
 * or with an image stream, and a background picture returned by a picker activity. The file
 * helpers write real files into the app's cache directory: a 1200 by 600 PNG through ImageIO and a
 * plain text file. This lets both the decodable path and the undecodable path run. The background
 * test follows the file name stored on my user record on the server through choosing a picture,
 * relaunching and resetting.
 */
package dev.moj.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest extends DiaryTestBase {

    /**
     * Writes a black 1200 by 600 PNG, wider than it is high so that the scaling can be checked;
     * every call overwrites the same cache file.
     */
    static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        ImageIO.write(new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /**
     * A file URI whose content no image decoder accepts.
     */
    static Uri notAPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        java.nio.file.Files.writeString(file.toPath(), "not a picture");
        return Uri.fromFile(file);
    }

    @Test
    public void sharedTextAndImageOpenTheCardPrefilledAfterTheLoad() throws Exception {
        // The feed has an entry to load, and the shared text must still reach the add card once
        // that load is done.
        post("u1", 0, "already there");
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"));
        settle();
        assertTrue(DiaryActivity.isAddMode);
        assertEquals(View.VISIBLE, DiaryActivity.addCard.getVisibility());
        assertEquals("shared words", DiaryActivity.addEditText.getText().toString());

        // isAddMode is static and survives the relaunch, so it is cleared to prove that the next
        // intent opens the card again.
        DiaryActivity.isAddMode = false;
        launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture()));
        settle();
        assertTrue(DiaryActivity.isAddMode);
        assertEquals(View.VISIBLE, DiaryActivity.addImage.getVisibility());
        // 1200 by 600 arrives as 800 by 400, scaled to two thirds with the 2:1 ratio kept.
        assertEquals(800, DiaryActivity.selectedBitmap.getWidth());
        assertEquals(400, DiaryActivity.selectedBitmap.getHeight());

        DiaryActivity.isAddMode = false; // a stream that is no image: the card opens without one
        launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, notAPicture()));
        settle();
        assertTrue(DiaryActivity.isAddMode);
        assertEquals(View.GONE, DiaryActivity.addImage.getVisibility());
    }

    /**
     * A long press on the add button opens the background dialog, and its list adapter tells which
     * choices are offered.
     */
    ListAdapter backgroundOptions() {
        DiaryActivity.addFab.performLongClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
    }

    /**
     * Reads the name of the background file on my user record from the server, or null when none
     * is set.
     */
    String background() throws Exception {
        org.json.JSONObject file = rest("GET", "users/" + me, null).optJSONObject("background");
        return file == null ? null : file.getString("name");
    }

    @Test
    public void backgroundFromTheGalleryIsSavedShownAtNextLaunchAndReset() throws Exception {
        post("u1", 0, "already there");
        launch();
        settle();
        // No controller means that no background image has been set on the view.
        assertNull(activity.backgroundImageView.getController());
        ListAdapter options = backgroundOptions();
        // Without a saved background there are two choices; item 1 starts the picker for a result.
        assertEquals(2, options.getCount());
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's result is delivered by hand with the URI of a text file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(notAPicture()));
        assertNull(DiaryActivity.selectedBitmap); // an item that is no image: nothing shown or saved
        backgroundOptions();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second try uses a real picture, which is scaled to 800 wide like a shared image.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        assertEquals(800, DiaryActivity.selectedBitmap.getWidth());
        // The save runs off the main thread, so the server record is polled until the field
        // appears.
        waitUntil(() -> {
            try {
                return background() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, "the background saved");
        // The stored file is named .jpg even though the picked file was a PNG.
        assertTrue(background().endsWith(".jpg"));

        launch(); // the next launch shows it
        settle();
        assertNotNull(activity.backgroundImageView.getController());
        options = backgroundOptions();
        // Once a background is saved, a third choice appears for returning to the default.
        assertEquals(3, options.getCount());
        assertEquals("Back to Default Background", options.getItem(2).toString());
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        // Picking the third choice changes the stored file name, which is polled for; after that
        // the dialog offers two choices again.
        waitUntil(() -> {
            try {
                return background().endsWith("null.null");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, "the default background saved");
        assertEquals(2, backgroundOptions().getCount());
    }
}
