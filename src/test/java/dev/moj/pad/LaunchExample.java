/*
 * Runs the real app start on Robolectric and prints the feed it loads, with one line per post
 * giving its creation time, category, reaction counts, text and any GIF or image URL. It asserts
 * nothing. It does not extend DiaryTestBase, so it seeds nothing and prints whatever the
 * configured server returns.
 */
package dev.moj.pad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.parse.ParseObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example (not a test): Robolectric plays the device, the app starts through
 * PadApplication and DiaryActivity, and the posts that the feed shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void start() throws InterruptedException {
        DiaryActivity activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        // Idles the main looper in 50 ms steps with a short real sleep, so that callbacks from
        // network threads can arrive. It stops when the launch screen hides, when the retry button
        // shows, or when 15 seconds have passed.
        long deadline = System.currentTimeMillis() + 15_000;
        while (activity.launchLayout.getVisibility() == View.VISIBLE && activity.launchRetry.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // A visible retry button means the load failed, so the trouble text is printed instead of
        // a post count.
        System.out.println(activity.launchRetry.getVisibility() == View.VISIBLE
                ? "== " + activity.launchTrouble.getText()
                : "== PAD feed: " + DiaryActivity.diaryEntries.size() + " posts, newest first");
        for (ParseObject post : DiaryActivity.diaryEntries) {
            System.out.println(post.getCreatedAt() + "  category " + post.getInt("category") + "  sad " + post.getInt("sad")
                    + "  happy " + post.getInt("happy") + "  " + (post.has("entry") ? post.getString("entry") : "")
                    + (post.has("giphy") ? "  GIF " + post.getString("giphy") : "")
                    + (post.has("image") ? "  image " + post.getParseFile("image").getUrl() : ""));
        }
    }
}
