/*
 * Shared set-up and helpers for the DiaryActivity tests. Before each test it resets the statics of
 * DiaryActivity and DiaryAdapter and nineoldandroids' per-thread animation state, empties the
 * Diary and Feedback classes on the local Parse server, and records the current user's id. The
 * helpers seed and read posts over REST with the master key, switch Parse between the working
 * server and an unreachable one, launch the activity, and run the Robolectric main looper until
 * the app reaches a wanted state.
 */
package dev.moj.pad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.parse.ParseTestReset;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as it starts (PadApplication, then DiaryActivity) against the stand-in servers. */
abstract class DiaryTestBase {
    /**
     * The local Parse server that both the app and rest() talk to.
     */
    static final String SERVER = "http://127.0.0.1:1337/parse/";
    /**
     * An address the tests treat as unreachable, for cases where the server is away.
     */
    static final String AWAY = "http://127.0.0.1:9/parse/";
    DiaryActivity activity;
    /**
     * objectId of the automatic user that PadApplication saved, read before each test.
     */
    String me;

    @Before
    public void cleanStart() throws Exception {
        // DiaryActivity and DiaryAdapter keep their state in statics, which outlive one test
        DiaryActivity.initialLoad = true;
        DiaryActivity.isPendingRefresh = DiaryActivity.isShared = false;
        DiaryActivity.isAddMode = DiaryActivity.isConfirmingDelete = DiaryActivity.isDeleting = DiaryActivity.isSearchActive = false;
        DiaryActivity.hasTextInput = DiaryActivity.hasImageInput = DiaryActivity.hasGiphyInput = false;
        DiaryActivity.selectedCategory = DiaryActivity.newPostCategory = -1;
        DiaryActivity.lastPostId = "";
        DiaryActivity.giphyUrl = null;
        DiaryAdapter.busy = false;
        DiaryAdapter.touchedPosition = 0;
        // nineoldandroids keeps its animations and their handler (bound to the main looper of the
        // test that first animated) per thread
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // The handler field is private, so it is reached by reflection. Removing the ThreadLocal's
        // value makes the next animation create its handler on the current test's looper.
        java.lang.reflect.Field handler = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField("sAnimationHandler");
        handler.setAccessible(true);
        ((ThreadLocal<?>) handler.get(null)).remove();
        // Every test starts from empty Diary and Feedback classes on the server.
        for (String c : new String[] {"Diary", "Feedback"}) {
            try {
                rest("DELETE", "purge/" + c, null);
            } catch (AssertionError classNotThereYet) {
            }
        }
        // Relies on PadApplication having saved the automatic user, so that its objectId is set.
        me = ParseUser.getCurrentUser().getObjectId();
    }

    /** A post saved on the server by the given user id. */
    static String post(String userId, int category, String entry) throws Exception {
        // sad and happy start at 0, and user is a Parse pointer to the given _User id, so posts by
        // ids such as "other1" appear to come from another user.
        JSONObject o = new JSONObject().put("category", category).put("entry", entry).put("sad", 0).put("happy", 0)
                .put("user", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", userId));
        return rest("POST", "classes/Diary", o.toString()).getString("objectId");
    }

    static boolean gone(String id) throws Exception {
        try {
            // rest() throws AssertionError for any error answer, a 404 for a deleted object
            // included, and every such error counts as gone here.
            rest("GET", "classes/Diary/" + id, null);
            return false;
        } catch (AssertionError notFound) {
            return true;
        }
    }

    /** A REST call with the master key; fails on an error answer. */
    static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "pad-test-app");
        // The master key gets past class permissions, so tests can read and delete any user's
        // objects.
        c.setRequestProperty("X-Parse-Master-Key", "pad-test-master-key");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // An error answer's body is on getErrorStream(); getInputStream() throws for codes of 400
        // and above.
        String answer = read(code < 400 ? c.getInputStream() : c.getErrorStream());
        if (code >= 400) {
            throw new AssertionError(method + " " + path + ": " + code + " " + answer);
        }
        // An empty body is read as an empty object.
        return new JSONObject(answer.isEmpty() ? "{}" : answer);
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream i = in) {
            i.transferTo(buf);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Parse on the stand-in server again, or on one that is away. */
    static void parseOn(String server) {
        ParseTestReset.pointAt(RuntimeEnvironment.getApplication(), server);
    }

    /** The launch: DiaryActivity through the manifest, until the feed shows. */
    DiaryActivity launch() {
        return launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
    }

    DiaryActivity launch(android.content.Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        activity = Robolectric.buildActivity(DiaryActivity.class, intent).setup().get();
        waitUntil(() -> activity.launchLayout.getVisibility() == View.GONE, "the feed");
        return activity;
    }

    /** Runs the main looper (Parse and the task runner post there) until the condition holds. */
    static void waitUntil(BooleanSupplier condition, String what) {
        // A 20-second budget. Each round runs 20 ms of looper time and then sleeps 5 ms of real
        // time, so background Parse threads get to post back.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Advances the paused main looper's clock, running posted tasks and any delayed ones
            // that come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the running load to end (refreshing off) and the animations to settle. */
    static void settle() {
        waitUntil(() -> !DiaryActivity.swipeRefreshLayout.isRefreshing(), "the load");
        // Another 700 ms of looper time lets the card and list animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** A load as a pull to refresh starts it. */
    void reload() {
        // Setting refreshing first makes settle() wait for this load to turn it off.
        DiaryActivity.swipeRefreshLayout.setRefreshing(true);
        activity.loadPosts(0);
        settle();
    }

    EntryViewHolder card(int position) {
        // Idling first lets pending layout run, so the holder exists; it is null for a position
        // that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (EntryViewHolder) DiaryActivity.diaryView.findViewHolderForAdapterPosition(position);
    }
}
