/*
 * Checks the launch sequence against the server. The user me already exists before the test body
 * runs. The launch saves an installation pointing at that user and loads the feed newest first.
 * When the server cannot be reached, the launch screen offers a retry that later loads the feed
 * while keeping the same user.
 */
package dev.moj.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends DiaryTestBase {

    @Test
    public void firstLaunchSavesUserAndInstallationThenShowsTheFeed() throws Exception {
        assertNotNull(me);
        assertEquals(me, rest("GET", "users/" + me, null).getString("objectId"));
        String older = post("other1", 1, "older post");
        String newer = post("other2", 2, "newer post");
        launch();
        // The installation is saved asynchronously, so its object id is polled for before it is
        // read from the server.
        waitUntil(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null, "installation saved");
        JSONObject installation = rest("GET", "installations/" + ParseInstallation.getCurrentInstallation().getObjectId(), null);
        assertEquals(me, installation.getJSONObject("user").getString("objectId"));
        assertEquals(2, DiaryActivity.diaryEntries.size());
        // newer was posted second and must come first.
        assertEquals(newer, DiaryActivity.diaryEntries.get(0).getObjectId());
        assertEquals(older, DiaryActivity.diaryEntries.get(1).getObjectId());
        settle();
        assertEquals(View.VISIBLE, DiaryActivity.addFab.getVisibility());
        assertEquals("newer post", card(0).entryText.getText().toString());
    }

    @Test
    public void serverAwayShowsTroubleAndRetryLoadsTheFeed() throws Exception {
        post("other1", 0, "waiting post");
        // parseOn(AWAY) runs before the activity is built, so the very first load fails.
        parseOn(AWAY);
        activity = org.robolectric.Robolectric.buildActivity(DiaryActivity.class).setup().get();
        // Waiting for scaleX to reach 1 as well ensures the retry button's entry animation has
        // finished before it is clicked.
        waitUntil(() -> activity.launchRetry.getVisibility() == View.VISIBLE && activity.launchRetry.getScaleX() == 1f, "retry button");
        assertEquals(View.VISIBLE, activity.launchTrouble.getVisibility());
        assertEquals(View.VISIBLE, activity.launchLayout.getVisibility());
        // After switching back to SERVER, the retry must load the post seeded before the failure.
        parseOn(SERVER);
        activity.launchRetry.performClick();
        waitUntil(() -> activity.launchLayout.getVisibility() == View.GONE, "the feed after retry");
        assertEquals("waiting post", DiaryActivity.diaryEntries.get(0).getString("entry"));
        // The user from before the failure is kept and no new one replaces it.
        assertTrue(ParseUser.getCurrentUser().getObjectId().equals(me));
    }
}
