/*
 * Robolectric tests of the diary feed. Each test seeds the server through the inherited post and
 * rest calls, then launches and reads cards through card(n) and the static state that
 * DiaryActivity exposes. They cover how a card renders its links, reactions, media and author
 * styling, and the back-to-top and pull-to-refresh controls. They also cover category filtering,
 * the duplicate cleanup and scroll position done at load, the loading indicators' drawing, and
 * LinkableTextView's link rules on their own. The feed lists newest first, so the order of post
 * calls fixes each entry's card position.
 */
package dev.moj.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import dev.moj.pad.simplelinkabletext.LinkBuilder;
import dev.moj.pad.simplelinkabletext.LinkStyle;
import dev.moj.pad.simplelinkabletext.LinkableTextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends DiaryTestBase {

    /**
     * Resolves a colour resource through the launched activity, so activity must be set before it
     * is called.
     */
    int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void cardsShowLinksCategoryTimeMediaReactionsAndAuthors() throws Exception {
        // The uploaded bytes are not a real PNG; only the returned file name is used, attached as
        // the image of the other user's post.
        String file = rest("POST", "files/pic.png", "not really a png").getString("name");
        String withImage = post("other1", 3, "a beautiful day");
        rest("PUT", "classes/Diary/" + withImage, "{\"image\":{\"__type\":\"File\",\"name\":\"" + file + "\"}}");
        post("DEV", 5, "DEV says hi");
        // Posted last, so this entry becomes card 0; its text holds a hashtag, a mention and the
        // literal dev. for the link checks below.
        String mine = post(me, 1, "mine #Tag @abc dev. notes");
        rest("PUT", "classes/Diary/" + mine, "{\"giphy\":\"http://127.0.0.1:1337/gifs/cats.gif\",\"sad\":2}");
        // A Feedback row of type 1 from me on this entry is what makes the sad counter below show
        // in the sad colour.
        rest("POST", "classes/Feedback", "{\"type\":1,\"entry\":{\"__type\":\"Pointer\",\"className\":\"Diary\",\"objectId\":\"" + mine
                + "\"},\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + me + "\"}}");
        launch();
        settle();
        // Newest first: card 0 is my entry, card 1 is DEV's and card 2 carries the uploaded image.
        EntryViewHolder own = card(0);
        assertTrue(own.entryLayout.getBackground() instanceof BitmapDrawable);
        Spanned text = (Spanned) own.entryText.getText();
        // Three coloured spans but only two clickable ones, so one coloured piece of text has no
        // tap action.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, colors.length);
        assertEquals(color(R.color.colorHappy), colors[0].getForegroundColor());
        assertEquals("2", own.sadCounter.getText().toString());
        assertEquals(color(R.color.colorSad), own.sadCounter.getCurrentTextColor()); // my own reaction
        // A zero count shows as an empty string, not as 0.
        assertEquals("", own.happyCounter.getText().toString());
        // My card has no uploaded file, so its giphy URL alone is what makes the image view
        // visible.
        assertEquals(View.VISIBLE, own.entryImage.getVisibility());
        assertFalse(own.timeStamp.getText().toString().isEmpty());
        assertTrue(own.categoryEmoji.getDrawable() != null);
        EntryViewHolder dev = card(1);
        // DEV's card is told apart by accent-coloured text on a plain white background, where card
        // 0 has a bitmap background.
        assertEquals(color(R.color.colorAccent), dev.entryText.getCurrentTextColor());
        assertEquals(color(R.color.colorWhite), ((ColorDrawable) dev.entryLayout.getBackground()).getColor());
        assertEquals(View.GONE, card(1).entryImage.getVisibility());
        // Card 2 is not bound until scrolled to; its image comes from the uploaded file rather
        // than from a GIF URL.
        DiaryActivity.diaryView.scrollToPosition(2);
        assertEquals(View.VISIBLE, card(2).entryImage.getVisibility());

        DiaryActivity.diaryView.scrollBy(0, 300); // back-to-top shows on a non-empty list
        settle();
        assertEquals(View.VISIBLE, DiaryActivity.backToTopFab.getVisibility());
        // Tapping the button must bring the first item fully into view again.
        DiaryActivity.backToTopFab.performClick();
        settle();
        assertEquals(0, ((LinearLayoutManager) activity.layoutManager).findFirstCompletelyVisibleItemPosition());

        // Posted after launch, so only a refresh can bring it to the top of the list.
        String fresh = post("other3", 0, "fresh");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull gesture's call
        listener.setAccessible(true);
        // The refreshing flag is set first, as the gesture would set it, before the listener read
        // through reflection is called.
        DiaryActivity.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(DiaryActivity.swipeRefreshLayout)).onRefresh();
        settle();
        assertEquals(fresh, DiaryActivity.diaryEntries.get(0).getObjectId());
        DiaryActivity.addFab.performClick(); // while composing, a pull loads nothing
        settle();
        // With the add card open, a refresh must not build a new diaryQuery, which the identity
        // check below proves.
        Object query = activity.diaryQuery;
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(DiaryActivity.swipeRefreshLayout)).onRefresh();
        assertTrue(query == activity.diaryQuery);
    }

    @Test
    public void categoryEmojiFiltersAndTappingItAgainShowsAll() throws Exception {
        // Two of the three posts are category 1, the one the Funny emoji selects.
        post("a", 1, "funny one");
        post("b", 2, "emotional one");
        post("c", 1, "funny two");
        launch();
        settle();
        DiaryActivity.topFunnyEmoji.performClick();
        settle();
        assertEquals("Funny", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DiaryActivity.diaryEntries.size());
        for (ParseObject p : DiaryActivity.diaryEntries) {
            assertEquals(1, p.getInt("category"));
        }
        // A second tap on the same emoji clears the filter and restores all three entries.
        DiaryActivity.topFunnyEmoji.performClick();
        settle();
        assertEquals("All", ShadowToast.getTextOfLatestToast());
        assertEquals(3, DiaryActivity.diaryEntries.size());
    }

    @Test
    public void loadDeletesNearDuplicatesRemembersTheNewestAndScrollsToTheLastOne() throws Exception {
        // Oldest post; its id is stored as the user's last pointer before launch.
        String remembered = post("z", 0, "remembered");
        for (int i = 0; i < 10; i++) {
            // The ten fillers alternate between authors u0 and u1 and all differ in text, so none
            // of them counts as a duplicate.
            post("u" + i % 2, 0, "filler " + i);
        }
        String first = post("twin", 0, "said once");
        // Same author and text as the post before it, so the load keeps the older one and deletes
        // this one from the server.
        String again = post("twin", 0, "said once");
        ParseUser.getCurrentUser().put("last", ParseObject.createWithoutData("Diary", remembered));
        ParseUser.getCurrentUser().save();
        launch();
        settle();
        // 13 posts minus the deleted twin leave 12, newest first: first at 0, the fillers at 1 to
        // 10 and remembered at 11, the position the list is scrolled to.
        assertEquals(first, DiaryActivity.diaryEntries.get(0).getObjectId());
        assertEquals(12, DiaryActivity.diaryEntries.size());
        assertTrue(gone(again));
        assertEquals(11, ((LinearLayoutManager) activity.layoutManager).findLastVisibleItemPosition());
        // After the load, the user's last pointer has moved to the newest surviving entry.
        assertEquals(first, rest("GET", "users/" + me, null).getJSONObject("last").getString("objectId"));
    }

    @Test
    public void everyIndicatorDrawsInItsColourAndAnimates() throws Exception {
        // The activity only supplies a context here, so it is built directly without launch or
        // seeded posts.
        activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        for (String name : Arrays.asList("BouncingBalls", "PulseCircle", "RotatingDots", "ScaleCircles", "ScalingDots")) {
            AVLoadingIndicatorView view = new AVLoadingIndicatorView(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.indicator, name).addAttribute(R.attr.indicator_color, "#FF0000").build());
            // The 100 by 100 bounds match the bitmap that snapshot draws into.
            view.layout(0, 0, 100, 100);
            String before = snapshot(view);
            // 330 ms of main-looper time lets the indicator's animations move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
            String after = snapshot(view);
            // A pure red pixel prints as ffff0000, which contains ff0000.
            assertTrue(name, after.contains("ff0000"));
            // Differing hashes show that the drawing or the rotation changed over the interval.
            assertNotEquals(name, before.hashCode(), after.hashCode());
        }
        View launch = activity.findViewById(R.id.launch_progress); // detached, its endless animations stop
        ((ViewGroup) launch.getParent()).removeView(launch);
        String before = snapshot(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
        assertEquals(before, snapshot(launch));
    }

    /**
     * Draws the view into a new 100 by 100 ARGB bitmap and returns its rotation and rotationX,
     * followed by every seventh pixel in hex read row by row. For example, i = 7 reads column 7 of
     * row 0 and i = 700 reads column 0 of row 7, for 1429 samples in all. The rotations are
     * included so that indicators which animate by turning the view, rather than by redrawing,
     * still change the result.
     */
    static String snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        StringBuilder s = new StringBuilder(view.getRotation() + " " + view.getRotationX());
        for (int i = 0; i < 10000; i += 7) {
            s.append(' ').append(Integer.toHexString(bitmap.getPixel(i % 100, i / 100)));
        }
        return s.toString();
    }

    @Test
    public void linkRules() {
        List<String> tapped = new ArrayList<>();
        LinkableTextView view = new LinkableTextView(Robolectric.buildActivity(android.app.Activity.class).get(), null);
        // Positions: DEV 0 to 2, dev 4 to 6, devx 8 to 11, dev. 13 to 16 and #tag 18 to 21.
        view.setLinkableText("DEV dev devx dev. #tag");
        // The first rule matches a literal string and the second a regex whose group is the whole
        // hashtag; only the second rule has a callback.
        List<LinkBuilder> links = Arrays.asList(
                new LinkBuilder("dev.").setColor(1).setStyle(LinkStyle.BOLD),
                new LinkBuilder(Pattern.compile("(#\\w+)")).setColor(2).setStyle(LinkStyle.BOLD_ITALIC).setCallback(tapped::add));
        view.addLinks(links).build();
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, colors.length); // "dev." literally: not "dev " nor "devx"
        assertEquals(13, text.getSpanStart(colors[0]));
        // The range 18 to 22 covers #tag, styled bold italic by the second rule.
        assertEquals(Typeface.BOLD_ITALIC, text.getSpans(18, 22, StyleSpan.class)[0].getStyle());
        ClickableSpan[] clickable = text.getSpans(0, text.length(), ClickableSpan.class);
        // Only the rule with a callback yields a clickable span.
        assertEquals(1, clickable.length);
        clickable[0].onClick(view);
        // The callback receives the matched text itself.
        assertEquals(Arrays.asList("#tag"), tapped);
    }
}
