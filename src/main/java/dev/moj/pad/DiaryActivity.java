/*
 * Runs the main feed screen. It loads up to 100 "Diary" objects from Parse, newest first, into a
 * RecyclerView, filtered by a category, a hashtag or a mention target. It also lets the user
 * compose a post from text, speech, a cropped photo or a GIF, and save it. Most state is held in
 * static fields shared with DiaryAdapter and the listener classes, and the flags isAddMode,
 * isConfirmingDelete and isSearchActive decide which actions run. searchHashtag and searchMention
 * stash a term that the next loadPosts consumes, and submitPost inserts the new object locally
 * before savePost persists it. onCreate must run first because it assigns appContext, vibrator and
 * every static view that the static helpers touch.
 */
package dev.moj.pad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.wang.avi.AVLoadingIndicatorView;

import dev.moj.pad.simplelinkabletext.LinkBuilder;
import dev.moj.pad.simplelinkabletext.LinkStyle;
import dev.moj.pad.util.CropperImageView;
import dev.moj.pad.util.ListSizeProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryActivity extends AppCompatActivity {

    /**
     * Shows the user's stored background image; camera or gallery results go here when the compose
     * card is closed.
     */
    SimpleDraweeView backgroundImageView;
    /**
     * The hashtag and mention builders make matches clickable; the three "dev" builders only
     * colour and bolden their literal text.
     */
    static LinkBuilder hashtagLink, mentionLink, lowerDevLink, titleDevLink, upperDevLink;
    /**
     * Read by vibrate(); a duration in milliseconds goes with it.
     */
    static Boolean vibrationEnabled = true;
    static int vibrationDuration = 15;

    /**
     * Shared decode target reused by the share intent, the camera and gallery results, submitPost
     * and saveAsBackground, so each path overwrites the previous bitmap.
     */
    public static Bitmap selectedBitmap;
    /**
     * Assigned in onCreate and used by the static helpers for strings, drawables and toasts; those
     * helpers fail if they are called before onCreate.
     */
    static Context appContext;
    static Vibrator vibrator;
    /**
     * Only one toast is kept, so each new message first cancels the one still showing.
     */
    static Toast toast;

    static boolean initialLoad = true;
    static boolean isPendingRefresh = false;
    ParseQuery<ParseObject> diaryQuery;
    /**
     * diaryEntries is the same list instance handed to DiaryAdapter, so code that changes it must
     * also notify the adapter.
     */
    static List<ParseObject> diaryEntries, cachedEntries;
    static RecyclerView diaryView;
    RecyclerView.LayoutManager layoutManager;
    static RecyclerView.Adapter diaryAdapter;
    Snackbar snackbar;

    RelativeLayout launchLayout;
    AVLoadingIndicatorView launchProgress;
    TextView launchTrouble;
    ImageButton launchRetry;

    static FloatingActionButton addFab, voiceFab, imageFab, giphyFab, backToTopFab;
    static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Compose-card mode; while it or isConfirmingDelete is set, back closes the card and taps on
     * hashtags, mentions and category filters are ignored.
     */
    static Boolean isAddMode = false;
    static Boolean isConfirmingDelete = false;
    static Boolean isDeleting = false;
    /**
     * True while the feed shows a hashtag or mention result; loadPosts clears it and sets it again
     * only when it consumes a pending term.
     */
    static Boolean isSearchActive = false;

    static CardView addCard;
    static LinearLayout categoryPostLayout;
    static View addAlphaLayer;
    static EditText addEditText;
    static CropperImageView addImage;
    static SimpleDraweeView addGiphyImage;
    static ScrollView addScroll;

    static TextView hashtagTextView;
    static ImageView topRandomEmoji, topFunnyEmoji, topEmotionalEmoji, topBeautifulEmoji, topInspiringEmoji, topDeveloperEmoji;
    static ImageView categoryRandomEmoji, categoryFunnyEmoji, categoryEmotionalEmoji, categoryBeautifulEmoji, categoryInspiringEmoji, categoryDeveloperEmoji;
    /**
     * Object id of the last touched feed row, recorded before a search when no search is active.
     */
    static String lastPostId = "";
    /**
     * Feed filter: -1 means all categories, and 0 to 5 map in order to the random, funny,
     * emotional, beautiful, inspiring and developer emoji.
     */
    static int selectedCategory = -1;
    /**
     * Category of the post being composed; -1 means none chosen, and submitPost then refuses to
     * post.
     */
    static int newPostCategory = -1;
    static ParseObject currentPost;
    static ParseObject deleteTarget;
    /**
     * Adapter position of the row awaiting delete confirmation; deletePost removes this index from
     * diaryEntries.
     */
    static int deleteIndex = 0;

    /**
     * submitPost sets these flags for whichever parts it posts; loadPosts re-shows a hidden add
     * button if any is set, then clears all three.
     */
    static boolean hasTextInput = false;
    static boolean hasImageInput = false;
    static boolean hasGiphyInput = false;
    static boolean isShared = false;

    /**
     * Request code for speech results; camera and gallery results come back with codes 1 and 2 in
     * onActivityResult.
     */
    final int speechRequestCode = 100;
    static Uri cropOutputUri;
    static File cropOutputFile;
    /**
     * Set by searchHashtag or searchMention and consumed, then reset to empty, by the next
     * loadPosts call.
     */
    String pendingHashtag = "";
    String pendingMention = "";
    AlertDialog.Builder imageChoiceDialog;
    /**
     * Labels for the image source dialog built by getImageOptions.
     */
    final String cameraOption = "Camera";
    final String galleryOption = "Gallery";
    final String resetBackgroundOption = "Back to Default Background";

    /**
     * Shared decode options; inScaled is set to false before every decode so bitmaps keep their
     * pixel size and are not density-scaled.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    static String giphyUrl, gifSearchTerm;
    String giphyRandomUrl, giphyTagParam = "&tag=", profanityCheckUrl =
            "http://www.wdyl.com/profanity?q=";
    DraweeController giphyController;
    /**
     * Holds the five link builders in the order hashtag, mention, then the three "dev" casings.
     */
    static List<LinkBuilder> textLinks;

    JSONObject jsonPayload;

    public DiaryActivity() {
    }

    /**
     * Assumes a logged-in ParseUser, since the crash reporter id, the background lookup and the
     * feedback query all dereference getCurrentUser(). It binds every view into static fields,
     * wires the listeners, then handles a share intent, restores the background and queries this
     * user's Feedback rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);

        // Must be set before any static helper runs, because they read strings and drawables
        // through it.
        appContext = this;
        giphyRandomUrl = getString(R.string.giphy_random_url);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Tags crash reports with the Parse object id of the current user.
        Crashlytics.getInstance().core.setUserIdentifier(ParseUser.getCurrentUser().getObjectId());
        launchLayout = (RelativeLayout) findViewById(R.id.launch_layout);
        launchProgress = (AVLoadingIndicatorView) findViewById(R.id.launch_progress);
        launchTrouble = (TextView) findViewById(R.id.launch_trouble);
        launchRetry = (ImageButton) findViewById(R.id.launch_retry);
        backgroundImageView = (SimpleDraweeView) findViewById(R.id.change_background_image_view);
        launchRetry.setOnClickListener(new HomeClickListener(this));

        hashtagTextView = (TextView) findViewById(R.id.hashtag_text_view);
        topRandomEmoji = (ImageView) findViewById(R.id.top_category_emoji_random);
        topFunnyEmoji = (ImageView) findViewById(R.id.top_category_emoji_funny);
        topEmotionalEmoji = (ImageView) findViewById(R.id.top_category_emoji_emotional);
        topBeautifulEmoji = (ImageView) findViewById(R.id.top_category_emoji_beautiful);
        topInspiringEmoji = (ImageView) findViewById(R.id.top_category_emoji_inspiring);
        topDeveloperEmoji = (ImageView) findViewById(R.id.top_category_emoji_developer);
        // Header emoji filter the feed; each listener receives this activity so it can call back
        // into it.
        topRandomEmoji.setOnClickListener(new FirstTabClickListener(this));
        topFunnyEmoji.setOnClickListener(new SecondTabClickListener(this));
        topEmotionalEmoji.setOnClickListener(new ActionTwoClickListener(this));
        topBeautifulEmoji.setOnClickListener(new ActionThreeClickListener(this));
        topInspiringEmoji.setOnClickListener(new ActionFourClickListener(this));
        topDeveloperEmoji.setOnClickListener(new ActionFiveClickListener(this));

        categoryPostLayout = (LinearLayout) findViewById(R.id.category_post_linear_layout);
        categoryRandomEmoji = (ImageView) findViewById(R.id.category_emoji_random);
        categoryFunnyEmoji = (ImageView) findViewById(R.id.category_emoji_funny);
        categoryEmotionalEmoji = (ImageView) findViewById(R.id.category_emoji_emotional);
        categoryBeautifulEmoji = (ImageView) findViewById(R.id.category_emoji_beautiful);
        categoryInspiringEmoji = (ImageView) findViewById(R.id.category_emoji_inspiring);
        categoryDeveloperEmoji = (ImageView) findViewById(R.id.category_emoji_developer);
        // Compose-card emoji pick the category of the new post, which is separate from the feed
        // filter above.
        categoryRandomEmoji.setOnClickListener(new StaticActionZeroClickListener(this));
        categoryFunnyEmoji.setOnClickListener(new StaticActionOneClickListener(this));
        categoryEmotionalEmoji.setOnClickListener(new TabClickListener(this));
        categoryBeautifulEmoji.setOnClickListener(new OptionThreeClickListener(this));
        categoryInspiringEmoji.setOnClickListener(new OptionFourClickListener(this));
        categoryDeveloperEmoji.setOnClickListener(new OptionFiveClickListener(this));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh starts disabled; exitAddMode switches it back on.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        addFab = (FloatingActionButton) findViewById(R.id.add_fab);
        voiceFab = (FloatingActionButton) findViewById(R.id.voice_fab);
        imageFab = (FloatingActionButton) findViewById(R.id.image_fab);
        backToTopFab = (FloatingActionButton) findViewById(R.id.back_to_top_fab);
        giphyFab = (FloatingActionButton) findViewById(R.id.giphy_fab);

        addCard = (CardView) findViewById(R.id.add_card);
        addAlphaLayer = findViewById(R.id.add_alpha_layer);
        addEditText = (EditText) findViewById(R.id.add_edit_text);
        addImage = (CropperImageView) findViewById(R.id.add_image);
        addGiphyImage = (SimpleDraweeView) findViewById(R.id.add_giphy_image);
        addScroll = (ScrollView) findViewById(R.id.add_scroll);

        // The crop view can zoom up to five times.
        addImage.setMaxZoom(5);
        addFab.setOnClickListener(new PrimaryClickListener(this));
        addFab.setOnLongClickListener(new ToggleLongClickListener(this));
        voiceFab.setOnClickListener(new SecondaryClickListener(this));
        imageFab.setOnClickListener(new TertiaryClickListener(this));
        giphyFab.setOnClickListener(new GiphyClickListener(this));

        // Watches the compose text; its handling of line counts is defined in
        // LineLimitTextWatcher.
        addEditText.addTextChangedListener(new LineLimitTextWatcher(this));
        // "#\\w+" stops at the first non-word character, so in "#sunny-day" only "#sunny" becomes
        // a link; mentions use the same rule with "@".
        hashtagLink = new LinkBuilder(Pattern.compile("(#\\w+)")).setColor(getResources().getColor(R.color.colorHappy)).setStyle(LinkStyle.BOLD).setUnderlined(false).setCallback(new FirstLinkClickListener(this));
        mentionLink = new LinkBuilder(Pattern.compile("(@\\w+)")).setColor(getResources().getColor(R.color.colorSad)).setStyle(LinkStyle.BOLD_ITALIC).setUnderlined(false).setCallback(new SecondLinkClickListener(this));
        // Literal matches for "dev.", "Dev" and "DEV"; these have no callback, so they are only
        // styled.
        lowerDevLink = new LinkBuilder("dev.").setColor(getResources().getColor(R.color.colorAccent)).setStyle(LinkStyle.BOLD).setUnderlined(false);
        titleDevLink = new LinkBuilder("Dev").setColor(getResources().getColor(R.color.colorAccent)).setStyle(LinkStyle.BOLD).setUnderlined(false);
        upperDevLink = new LinkBuilder("DEV").setColor(getResources().getColor(R.color.colorAccent)).setStyle(LinkStyle.BOLD).setUnderlined(false);
        textLinks = new ArrayList<>();
        textLinks.add(hashtagLink);
        textLinks.add(mentionLink);
        textLinks.add(lowerDevLink);
        textLinks.add(titleDevLink);
        textLinks.add(upperDevLink);

        diaryView = (RecyclerView) findViewById(R.id.my_diary_view);
        diaryView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        diaryView.setLayoutManager(layoutManager);
        diaryEntries = new ArrayList<>();
        cachedEntries = new ArrayList<>();
        // The adapter wraps diaryEntries itself, so the later inserts and removals on that list
        // show through notify calls.
        diaryAdapter = new DiaryAdapter(diaryEntries, this);

        diaryView.setAdapter(diaryAdapter);
        //Scroll up detector
        ListSizeProvider listSizeProvider = ListSizeProvider.from(diaryView);
        // Watches scrolling with the list size provider; ScrollFadeListener decides when the
        // back-to-top button fades.
        diaryView.addOnScrollListener(new ScrollFadeListener(this, listSizeProvider));
        backToTopFab.setOnClickListener(new VibrateClickListener(this));

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Answers.getInstance().logShare(new ShareEvent());
            isShared = true;
            if ("text/plain".equals(type)) {
                handleTextIntent(intent);
            } else if (type.startsWith("image/")) {
                handleImageIntent(intent);
            }
        }

        // resetBackground stores a file named "null.null". Its extension, cut after the last '.',
        // is "null", so a reset background is not loaded and the layout default stays.
        if (ParseUser.getCurrentUser().getParseFile("background") != null) {
            String fileName = ParseUser.getCurrentUser().getParseFile("background").getName();
            String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
            if (!fileExtension.equals("null")) {
                backgroundImageView.setImageURI(Uri.parse(ParseUser.getCurrentUser()
                        .getParseFile("background").getUrl()));
            }
        }

        // Sets the header emoji highlight to the current filter without a toast.
        playTitleAnimations();
        updateCategoryUi(false);

        // Looks up Feedback objects whose "user" pointer is the current user;
        // FeedbackQueryCallback handles what comes back.
        ParseQuery<ParseObject> feedbackQuery = ParseQuery.getQuery("Feedback");
        feedbackQuery.whereEqualTo("user", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
        feedbackQuery.findInBackground(new FeedbackQueryCallback(this));
    }

    /**
     * Copies shared text into the compose box; an intent with no EXTRA_TEXT changes nothing.
     */
    void handleTextIntent(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            Log.d(getLocalClassName(), "Received Text Intent: " + intent);
            Log.d(getLocalClassName(), "Received Text String: " + sharedText);
            addEditText.setText(sharedText);
        }
    }

    /**
     * Decodes a shared image into selectedBitmap, caps its longer side at 800 and shows it in the
     * crop view. Errors and out-of-memory during decoding are only logged, and the null check
     * below then ends the method.
     */
    void handleImageIntent(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Log.d(getLocalClassName(), "Received Image Intent: " + intent);
            decodeOptions.inScaled = false;
            // Below API 19 the file path is looked up through MediaStore; newer versions read the
            // content stream through a read-only file descriptor.
            if (Build.VERSION.SDK_INT < 19) {
                selectedBitmap = BitmapFactory.decodeFile(getPathFromUri(imageUri), decodeOptions);
            } else {
                selectedBitmap = null;
                // try-with-resources closes the descriptor even when decoding throws.
                try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r")) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    selectedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
            // A stream that could not be opened or decoded leaves nothing to show.
            if (selectedBitmap == null) {
                return;
            }
            selectedBitmap = scaleBitmapDown(selectedBitmap);
            addImage.setImageBitmap(selectedBitmap);
            addImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the compose card: the post category starts as the current feed filter, or none, and
     * filtering is locked while the card is open.
     */
    static void enterAddMode() {
        swipeRefreshLayout.setEnabled(false);
        disableCategoryButtons();
        if (selectedCategory != -1) {
            newPostCategory = selectedCategory;
        } else {
            newPostCategory = -1;
        }
        // Passing -1 leaves newPostCategory alone but clears every compose emoji highlight;
        // passing null skips the vibration and toast.
        setPostCategory(newPostCategory, null);

        // During a search the box is prefilled with the search term and a space, for example
        // "#sunny ", so the new post carries that tag.
        if (isSearchActive) {
            addEditText.setText(hashtagTextView.getText() + " ");
        }
        isAddMode = true;
        categoryPostLayout.setVisibility(View.VISIBLE);
        // Each reveal gets its own start delay inside fadeInWithScaleView, so the card and buttons
        // appear staggered.
        fadeInWithScaleView(addCard);
        fadeInView(addAlphaLayer);
        fadeInWithScaleView(voiceFab);
        fadeInWithScaleView(imageFab);
        fadeInWithScaleView(giphyFab);
        fadeOutWithScaleView(backToTopFab);
    }

    /**
     * Closes the compose card or the delete prompt, restores the add button icon, re-enables
     * pull-to-refresh and the filters, and hides the soft keyboard.
     */
    void exitAddMode() {
        addFab.setEnabled(true);
        swipeRefreshLayout.setEnabled(true);
        enableCategoryButtons();

        addFab.setImageResource(R.drawable.app_logo_icon);
        isAddMode = false;
        // Also clears the delete prompt, since that prompt reuses the same card.
        isConfirmingDelete = false;
        fadeOutWithScaleView(addCard);
        fadeOutView(addAlphaLayer);
        fadeOutWithScaleView(voiceFab);
        fadeOutWithScaleView(imageFab);
        fadeOutWithScaleView(giphyFab);

        //Hide Keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Reuses the compose card as a delete confirmation. The text box is locked to a centred
     * prompt, the category row is hidden, and the target and its index are kept for deletePost.
     */
    static void enterDeleteMode(ParseObject parseObject, int index) {
        swipeRefreshLayout.setEnabled(false);
        disableCategoryButtons();
        categoryPostLayout.setVisibility(View.GONE);
        addFab.setImageResource(R.drawable.ic_check_black_48dp);

        isConfirmingDelete = true;
        addEditText.setText(appContext.getString(R.string.delete_post_str));
        addEditText.setEnabled(false);
        addEditText.setGravity(Gravity.CENTER);

        deleteTarget = parseObject;
        deleteIndex = index;
        fadeInWithScaleView(addCard);
        fadeInView(addAlphaLayer);
    }

    /**
     * Fades a view in from transparent; the dim layer behind the card stops at 0.8 alpha so the
     * feed still shows through.
     */
    public static void fadeInView(View view) {
        float alpha = 1f;
        if (view == addAlphaLayer) {
            alpha = 0.8f;
        }
        view.setAlpha(0f);
        view.animate().alpha(alpha).setDuration(300).setListener(new ShowViewAnimatorListener(view));
    }

    public static void fadeOutView(View view) {
        view.animate().alpha(0f).setDuration(300).setListener(new HideViewAnimatorListener(view));
    }

    /**
     * Pops a view in from 20% scale and 0 alpha to 105% over 300 ms. The delay is 50 ms for the
     * add button, 100, 200 and 300 ms for the voice, image and GIF buttons, and 0 for any other
     * view.
     */
    public static void fadeInWithScaleView(View view) {
        long delay = 0;
        if (view == addFab) {
            delay = 50;
        } else if (view == voiceFab) {
            delay = 100;
        } else if (view == imageFab) {
            delay = 200;
        } else if (view == giphyFab) {
            delay = 300;
        }
        view.setAlpha(0);
        view.setScaleX(0.2f);
        view.setScaleY(0.2f);
        view.animate().alpha(1f).setStartDelay(delay).setDuration(300)
                .scaleX(1.05f).scaleY(1.05f)
                .setListener(new RevealAnimatorListener(view));
    }

    /**
     * A short 100 ms grow to 110%; the start delay is reset to 0 because a view's property
     * animator keeps the delay from its last fade-in.
     */
    public static void fadeOutWithScaleView(View view) {
        view.animate().setDuration(100)
                .setStartDelay(0)
                .scaleX(1.1f).scaleY(1.1f)
                .setListener(new ScaleOutAnimatorListener(view));
    }

    /**
     * Plays a 1.5 s bounce on the title after 5 s and a 1 s stand-up on the subtitle after 200 ms.
     */
    void playTitleAnimations() {
        YoYo.with(Techniques.Bounce).duration(1500).delay(5000).playOn(findViewById(R.id.app_name));
        YoYo.with(Techniques.StandUp).duration(1000).delay(200).playOn(findViewById(R.id.app_name_sub));
    }

    /**
     * Back first closes the compose card or delete prompt and drops any pending has*Input flags.
     * Otherwise, during a search it reloads the unfiltered feed, and only outside a search does it
     * leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (!isAddMode && !isConfirmingDelete) {
            if (isSearchActive) {
                // While the refresh layout reports isRefreshing(), only the wait message is shown and
                // nothing reloads. The search and category handlers use the same guard.
                if (swipeRefreshLayout.isRefreshing()) {
                    Snackbar.make(diaryView, getString(R.string.wait_refreshing_str), Snackbar.LENGTH_SHORT).show();
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(true);
                    fadeOutView(hashtagTextView);
                    // Passes scroll mode 1 to FindResultsCallback, while searches and filter taps
                    // pass 0.
                    loadPosts(1);
                }
            } else {
                super.onBackPressed();
            }
        } else {
            hasTextInput = false;
            hasImageInput = false;
            hasGiphyInput = false;
            exitAddMode();
        }
    }

    /**
     * Builds and runs the feed query. Consuming a pending hashtag or mention starts a search and
     * clears the category filter, and the category filter applies only when no search results.
     */
    void loadPosts(int scrollMode) {
        // Brings back the add button when the last submit posted text, an image or a GIF and the
        // button is currently hidden.
        if ((hasTextInput || hasImageInput || hasGiphyInput) && addFab.getVisibility() == View.GONE) {
            fadeInWithScaleView(addFab);
        }
        hasTextInput = false;
        hasImageInput = false;
        hasGiphyInput = false;

        if (backToTopFab.getVisibility() == View.VISIBLE) {
            fadeOutWithScaleView(backToTopFab);
        }
        // Clears the adapter's busy flag before new results arrive.
        if (DiaryAdapter.busy) {
            DiaryAdapter.busy = false;
        }
        // A visible launch layout means the feed has not loaded yet: pull-to-refresh stays off and
        // the progress indicator replaces the trouble text and retry button.
        if (launchLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setEnabled(false);
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }
        if (launchLayout.getVisibility() == View.VISIBLE) {
            fadeInWithScaleView(launchProgress);
            fadeOutWithScaleView(launchTrouble);
            fadeOutWithScaleView(launchRetry);
        }

        // Newest first, at most 100 rows.
        diaryQuery = ParseQuery.getQuery("Diary");
        diaryQuery.orderByDescending("createdAt");
        diaryQuery.setLimit(100);

        // Ends any current search first, so a plain reload returns to the unfiltered or category
        // view.
        if (isSearchActive) {
            fadeOutView(hashtagTextView);
            isSearchActive = false;
        }

        if (!pendingHashtag.equals("")) {
            // Case-insensitive regex on the entry text; with selectedCategory 3 and "#sunny"
            // pending, the query ends up as entry matching "#sunny" with no category condition.
            diaryQuery.whereMatches("entry", pendingHashtag, "i");
            selectedCategory = -1;
            updateCategoryUi(false);
            hashtagTextView.setText(pendingHashtag);
            fadeInView(hashtagTextView);
            pendingHashtag = "";
            isSearchActive = true;
        }

        if (!pendingMention.equals("")) {
            // Unlike the hashtag search, this regex match is case-sensitive.
            diaryQuery.whereMatches("entry", pendingMention);
            selectedCategory = -1;
            updateCategoryUi(false);
            hashtagTextView.setText(pendingMention);
            fadeInView(hashtagTextView);
            pendingMention = "";
            isSearchActive = true;
        }

        // isSearchActive was just recomputed above, so this filter is skipped whenever a hashtag
        // or mention was consumed in this call.
        if (selectedCategory != -1 && !isSearchActive) {
            diaryQuery.whereEqualTo("category", selectedCategory);
        }
        diaryQuery.findInBackground(new FindResultsCallback(this, scrollMode));
    }

    /**
     * Removes the confirmed row from the list at once, then deletes it on the server;
     * DeleteAllDoneCallback handles the result.
     */
    void deletePost() {
        exitAddMode();
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
        isDeleting = true;

        // Scrolls to the row first so its removal happens at the position the user chose.
        diaryView.scrollToPosition(deleteIndex);
        diaryEntries.remove(deleteIndex);
        diaryAdapter.notifyItemRemoved(deleteIndex);
        deleteTarget.deleteInBackground(new DeleteAllDoneCallback(this));
    }

    /**
     * Builds a Diary object from the compose card. Empty input only closes the card, a missing
     * category shakes the category row, and otherwise the post is shown at the top and saved.
     */
    void submitPost() {
        ParseObject parseObject = new ParseObject("Diary");
        parseObject.put("user", ParseUser.getCurrentUser());
        parseObject.put("category", newPostCategory);

        // Text is stored trimmed, and only when something is left after trimming.
        if (!addEditText.getText().toString().trim().isEmpty()) {
            parseObject.put("entry", addEditText.getText().toString().trim());
            hasTextInput = true;
        }

        // Counters start at zero on every new post.
        parseObject.put("sad", 0);
        parseObject.put("happy", 0);

        if (addImage.getVisibility() == View.VISIBLE) {
            // The cropped region is fitted into an 800x800 square, compressed to JPEG, and its
            // upload starts before the post itself is saved.
            selectedBitmap = addImage.getCroppedBitmap();
            selectedBitmap = createThumbnail(selectedBitmap);
            ParseFile parseFile = createParseFile(selectedBitmap, true);
            parseFile.saveInBackground(new ProgressNoopCallback(this));
            parseObject.put("image", parseFile);
            hasImageInput = true;
        }

        boolean hasGiphyImage = (addGiphyImage.getVisibility() == View.VISIBLE);
        // With '&' both operands are evaluated. The GIF URL is stored only while the GIF preview is
        // shown.
        if (hasGiphyImage & giphyUrl != null) {
            parseObject.put("giphy", giphyUrl);
            hasGiphyInput = true;

        }

        // A post needs at least one of trimmed text, an image or a GIF preview.
        if (addEditText.getText().toString().trim().isEmpty() && addImage.getVisibility() == View.GONE && addGiphyImage.getVisibility() == View.GONE) {
            exitAddMode();
        } else if (newPostCategory == -1) {
            // No category chosen: scrolls the card so the category row is visible and shakes it as
            // a hint.
            addScroll.post(new ScrollDownRunnable(this));
            YoYo.with(Techniques.Shake).duration(500).playOn(findViewById(R.id.category_post_linear_layout));
        } else {
            addImage.setVisibility(View.GONE);
            exitAddMode();
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setEnabled(false);
            // The local insert at index 0 shows the post at once; savePost then writes it to the
            // server.
            diaryEntries.add(0, parseObject);
            diaryAdapter.notifyDataSetChanged();
            diaryView.scrollToPosition(0);
            savePost(parseObject);
        }
    }

    /**
     * Locks pull-to-refresh while saving; SaveEntryCallback receives the same object to handle the
     * outcome.
     */
    void savePost(ParseObject parseObject) {
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setEnabled(false);
        parseObject.saveInBackground(new SaveEntryCallback(this, parseObject));
    }

    /**
     * Starts free-form recognition in the device locale for a single result, with partial results
     * and a 5000 ms silence limit. A device without a recognizer gets a toast instead.
     */
    void startSpeechInput() {
        //Speech-to-Text Intent
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 5000);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt_str));

        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported_str), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the camera/gallery chooser; ImagePickerListener gets the same item array so it can
     * map a tapped index back to its label.
     */
    void showImagePicker() {
        imageChoiceDialog = new AlertDialog.Builder(this);
        CharSequence[] items = getImageOptions();
        imageChoiceDialog.setItems(items, new ImagePickerListener(this, items));
        imageChoiceDialog.show();
    }

    /**
     * With the compose card open (dim layer visible) only camera and gallery are offered under the
     * "add" title. Otherwise the list is for the background, and a third reset option appears only
     * when a non-default background is stored.
     */
    CharSequence[] getImageOptions() {
        CharSequence[] items = {cameraOption, galleryOption};
        CharSequence[] background = {cameraOption, galleryOption, resetBackgroundOption};
        imageChoiceDialog.setTitle(getString(R.string.select_image_background_str));
        if (ParseUser.getCurrentUser().getParseFile("background") == null) {
            background = items;
        } else {
            String fileName = ParseUser.getCurrentUser().getParseFile("background").getName();
            String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);
            // A stored "null.null" file is the reset marker, so there is nothing to reset and the
            // two-item list is used.
            if (fileExt.equals("null")) {
                background = items;
            } else {
                imageChoiceDialog.setTitle(getString(R.string.select_image_background_str));
            }
        }
        if (addAlphaLayer.getVisibility() == View.VISIBLE) {
            imageChoiceDialog.setTitle(getString(R.string.select_image_add_str));
        } else {
            items = background;
        }
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Speech results are appended to the compose text after a space, so "hello" plus a spoken
        // "world" gives "hello world".
        if (requestCode == speechRequestCode) {
            //Speech-to-Text Result
            if (resultCode == RESULT_OK && null != data) {
                if (!addEditText.getText().toString().isEmpty()) {
                    addEditText.setText(addEditText.getText() + " ");
                }
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first result is used; EXTRA_MAX_RESULTS of 1 asked for just one.
                addEditText.setText(addEditText.getText() + result.get(0));
            }
        } else {
            // Any successful camera or gallery result first shows a centred crop tip.
            if (resultCode == RESULT_OK) {
                //Toast
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, appContext.getString(R.string.crop_image_tip_str), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                //Camera Result
                decodeOptions.inScaled = false;
                // Camera result: the photo is read from the file prepared as cropOutputUri, and
                // that file is deleted once it is used.
                if (requestCode == 1) {
                    try {
                        selectedBitmap = BitmapFactory.decodeFile(cropOutputUri.getPath(), decodeOptions);
                        // A photo that could not be decoded leaves nothing to show or save.
                        if (selectedBitmap == null) {
                            return;
                        }
                        // With the compose card open the photo goes into the crop view at full
                        // size and replaces any GIF, whose URL is cleared. Otherwise it is scaled
                        // and saved as the user's background.
                        if (addAlphaLayer.getVisibility() == View.VISIBLE) {
                            addImage.setImageBitmap(selectedBitmap);
                            addImage.setVisibility(View.VISIBLE);
                            updateAddButtonIcon();
                            if (addGiphyImage.getVisibility() == View.VISIBLE) {
                                addGiphyImage.setVisibility(View.GONE);
                                giphyUrl = "";
                            }
                        } else {
                            selectedBitmap = scaleBitmapDown(selectedBitmap);
                            backgroundImageView.setImageBitmap(selectedBitmap);
                            saveAsBackground();
                        }
                        cropOutputFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                }
                //Gallery Result
                else if (requestCode == 2) {
                    final Uri imageUri = data.getData();
                    if (Build.VERSION.SDK_INT < 19) {
                        selectedBitmap = BitmapFactory.decodeFile(getPathFromUri(imageUri), decodeOptions);
                    } else {
                        selectedBitmap = null;
                        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r")) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            selectedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An item that could not be opened or decoded leaves nothing to show or save.
                    if (selectedBitmap == null) {
                        return;
                    }
                    if (addAlphaLayer.getVisibility() == View.VISIBLE) {
                        addImage.setImageBitmap(selectedBitmap);
                        addImage.setVisibility(View.VISIBLE);
                        updateAddButtonIcon();
                        if (addGiphyImage.getVisibility() == View.VISIBLE) {
                            addGiphyImage.setVisibility(View.GONE);
                            giphyUrl = "";
                        }
                    } else {
                        selectedBitmap = scaleBitmapDown(selectedBitmap);
                        backgroundImageView.setImageBitmap(selectedBitmap);
                        saveAsBackground();
                    }
                }
            }
        }
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column and falls back to
     * the Uri's own path when the query returns no cursor. A null Uri gives null.
     */
    String getPathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * Scales so the longer side becomes 800 and the ratio is kept: 1600x1200 gives 800x600,
     * 600x1200 gives 400x800 and any square gives 800x800. Smaller images are scaled up the same
     * way, so 400x300 becomes 800x600.
     */
    static Bitmap scaleBitmapDown(Bitmap bitmap) {
        int maxDimension = 800;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = originalWidth * maxDimension / originalHeight;
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension;
            resizedHeight = originalHeight * maxDimension / originalWidth;
        }
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
    }

    /**
     * Scales first, then ThumbnailUtils scales to cover 800x800 and crops the centre: 1600x1200
     * becomes 800x600, is grown to about 1067x800 and is cut to 800x800.
     */
    static Bitmap createThumbnail(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(scaleBitmapDown(bitmap), 800, 800);
    }

    /**
     * Turns URLEncoder's form encoding into percent encoding: spaces become %20 and ! ' ( ) ~ stay
     * literal, so "happy dog!" gives "happy%20dog!". If encoding throws, the input is returned
     * unchanged.
     */
    String urlEncode(String string) {
        try {
            string = (URLEncoder.encode(string, "UTF-8")).replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (Exception ignored) {
        }
        return string;
    }

    /**
     * Prepares the GIF search term from the compose text. A leading hashtag or mention word is
     * dropped, so "#sunny beach" searches "beach", while "#sunny" alone has no space, indexOf
     * gives -1 and the whole term is kept.
     */
    void searchGiphy(String query) {
        // Cleared before each fetch so an old URL never goes out with a new search.
        giphyUrl = "";
        gifSearchTerm = query.trim();
        try {
            if (gifSearchTerm.startsWith("@") || gifSearchTerm.startsWith("#")) {
                gifSearchTerm = gifSearchTerm.substring(gifSearchTerm.indexOf(' ') + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifSearchTerm = urlEncode(gifSearchTerm);
        com.b.e.a(appContext, new GiphyFetchTask(this), new ImageLoadCallback(this));
    }

    /**
     * Compresses the bitmap to JPEG at quality 90. A real upload gets a millisecond-timestamp
     * name; otherwise the name is "null.null", which the background checks read as "default".
     */
    ParseFile createParseFile(Bitmap bitmap, boolean update) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        String fileName = "null.null";
        if (update) {
            fileName = System.currentTimeMillis() + ".jpg";
        }

        return new ParseFile(fileName, stream.toByteArray());
    }

    /**
     * Uploads selectedBitmap and points the user's "background" field at it; the file and user
     * saves are started separately in the background.
     */
    void saveAsBackground() {
        ParseFile parseFile = createParseFile(selectedBitmap, true);
        parseFile.saveInBackground();
        ParseUser.getCurrentUser().put("background", parseFile);
        ParseUser.getCurrentUser().saveInBackground();
    }

    /**
     * Stores the blank drawable under the marker name, so onCreate and getImageOptions treat the
     * background as default.
     */
    void resetBackground() {
        ParseFile parseFile = createParseFile(((BitmapDrawable) getResources().getDrawable(R.drawable.blank_image)).getBitmap(), false);
        parseFile.saveInBackground();
        ParseUser.getCurrentUser().put("background", parseFile);
        ParseUser.getCurrentUser().saveInBackground();
    }

    /**
     * Tapping a hashtag is ignored while the compose card or delete prompt is open; during a
     * refresh it only shows a wait message, otherwise it queues the tag and reloads with a search.
     */
    void searchHashtag(String hashtag) {
        if (!isAddMode && !isConfirmingDelete) {
            rememberLastPost();
            vibrate();
            if (swipeRefreshLayout.isRefreshing()) {
                Snackbar.make(diaryView, getString(R.string.wait_refreshing_str), Snackbar.LENGTH_SHORT).show();
            } else {
                pendingHashtag = hashtag;
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(true);
                loadPosts(0);
            }
        }
    }

    void searchMention(String mention) {
        if (!isAddMode && !isConfirmingDelete) {
            rememberLastPost();
            vibrate();
            if (swipeRefreshLayout.isRefreshing()) {
                Snackbar.make(diaryView, getString(R.string.wait_refreshing_str), Snackbar.LENGTH_SHORT).show();
            } else {
                pendingMention = mention;
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(true);
                if (backToTopFab.getVisibility() == View.VISIBLE) {
                    fadeOutWithScaleView(backToTopFab);
                }
                ParseQuery<ParseObject> mentionQuery = ParseQuery.getQuery("Diary");
                String mentionObjectId = mention.substring(1, mention.length());
                mentionQuery.getInBackground(mentionObjectId, new GetEntryCallback(this));
            }
        }
    }

    /**
     * Records the id of the row the adapter last reported as touched; an out-of-range position
     * only logs the exception.
     */
    void rememberLastPost() {
        if (!isSearchActive) {
            try {
                lastPostId = diaryEntries.get(DiaryAdapter.touchedPosition).getObjectId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the feed filter: tapping the active category returns to all (-1), and any other tap
     * switches to that category before reloading. The view argument is the id of the emoji to
     * swing.
     */
    void selectCategory(int category, int view) {
        vibrate();
        YoYo.with(Techniques.Swing).duration(500).playOn(findViewById(view));
        if (swipeRefreshLayout.isRefreshing()) {
            Snackbar.make(diaryView, getString(R.string.wait_refreshing_str), Snackbar.LENGTH_SHORT).show();
        } else {
            if (selectedCategory == category) {
                selectedCategory = -1;
            } else {
                selectedCategory = category;
            }
            updateCategoryUi(true);
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(true);
            loadPosts(0);
        }
    }

    /**
     * Highlights the header emoji matching selectedCategory, or none for -1, and builds its label.
     * A value outside -1 to 5 leaves the label empty, and the toast near the top is shown only
     * when notify is true.
     */
    void updateCategoryUi(boolean notify) {
        String category = "";
        if (selectedCategory == -1) {
            category = getString(R.string.category_all_str);
        }

        if (selectedCategory == 0) {
            category = getString(R.string.category_random_str);
            topRandomEmoji.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_top_emoji));
        } else {
            topRandomEmoji.setBackground(getResources().getDrawable(android.R.color.transparent));
        }

        if (selectedCategory == 1) {
            category = getString(R.string.category_funny_str);
            topFunnyEmoji.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_top_emoji));
        } else {
            topFunnyEmoji.setBackground(getResources().getDrawable(android.R.color.transparent));
        }

        if (selectedCategory == 2) {
            category = getString(R.string.category_emotional_str);
            topEmotionalEmoji.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_top_emoji));
        } else {
            topEmotionalEmoji.setBackground(getResources().getDrawable(android.R.color.transparent));
        }

        if (selectedCategory == 3) {
            category = getString(R.string.category_beautiful_str);
            topBeautifulEmoji.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_top_emoji));
        } else {
            topBeautifulEmoji.setBackground(getResources().getDrawable(android.R.color.transparent));
        }

        if (selectedCategory == 4) {
            category = getString(R.string.category_inspiring_str);
            topInspiringEmoji.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_top_emoji));
        } else {
            topInspiringEmoji.setBackground(getResources().getDrawable(android.R.color.transparent));
        }

        if (selectedCategory == 5) {
            category = getString(R.string.category_developer_str);
            topDeveloperEmoji.setBackground(getResources().getDrawable(R.drawable.round_corner_shape_top_emoji));
        } else {
            topDeveloperEmoji.setBackground(getResources().getDrawable(android.R.color.transparent));
        }

        if (notify) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(appContext, category, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 9);
            toast.show();
        }
    }

    /**
     * Locks the header filters so the feed cannot be re-queried while the card is open.
     */
    static void disableCategoryButtons() {
        topRandomEmoji.setEnabled(false);
        topFunnyEmoji.setEnabled(false);
        topEmotionalEmoji.setEnabled(false);
        topBeautifulEmoji.setEnabled(false);
        topInspiringEmoji.setEnabled(false);
        topDeveloperEmoji.setEnabled(false);
    }

    void enableCategoryButtons() {
        topRandomEmoji.setEnabled(true);
        topFunnyEmoji.setEnabled(true);
        topEmotionalEmoji.setEnabled(true);
        topBeautifulEmoji.setEnabled(true);
        topInspiringEmoji.setEnabled(true);
        topDeveloperEmoji.setEnabled(true);
    }

    /**
     * Highlights the compose emoji for category and records it as newPostCategory; -1 clears every
     * highlight without changing newPostCategory. A non-null animatedView marks a user tap, which
     * also vibrates, swings that view and toasts the category name.
     */
    static void setPostCategory(int category, View animatedView) {
        String text = "";
        if (category != -1) {
            newPostCategory = category;
        }

        if (category == 0) {
            text = appContext.getString(R.string.category_random_str);
            categoryRandomEmoji.setBackground(appContext.getResources().getDrawable(R.drawable.round_corner_shape_emoji));
        } else {
            categoryRandomEmoji.setBackground(appContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (category == 1) {
            text = appContext.getString(R.string.category_funny_str);
            categoryFunnyEmoji.setBackground(appContext.getResources().getDrawable(R.drawable.round_corner_shape_emoji));
        } else {
            categoryFunnyEmoji.setBackground(appContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (category == 2) {
            text = appContext.getString(R.string.category_emotional_str);
            categoryEmotionalEmoji.setBackground(appContext.getResources().getDrawable(R.drawable.round_corner_shape_emoji));
        } else {
            categoryEmotionalEmoji.setBackground(appContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (category == 3) {
            text = appContext.getString(R.string.category_beautiful_str);
            categoryBeautifulEmoji.setBackground(appContext.getResources().getDrawable(R.drawable.round_corner_shape_emoji));
        } else {
            categoryBeautifulEmoji.setBackground(appContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (category == 4) {
            text = appContext.getString(R.string.category_inspiring_str);
            categoryInspiringEmoji.setBackground(appContext.getResources().getDrawable(R.drawable.round_corner_shape_emoji));
        } else {
            categoryInspiringEmoji.setBackground(appContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (category == 5) {
            text = appContext.getString(R.string.category_developer_str);
            categoryDeveloperEmoji.setBackground(appContext.getResources().getDrawable(R.drawable.round_corner_shape_emoji));
        } else {
            categoryDeveloperEmoji.setBackground(appContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (animatedView != null) {
            vibrate();
            YoYo.with(Techniques.Swing).duration(500).playOn(animatedView);
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Inside compose or delete mode the add button shows a close icon while nothing is entered,
     * and a check mark once trimmed text, an image or a GIF is present. Outside those modes the
     * icon is left as it is.
     */
    static void updateAddButtonIcon() {
        if (isAddMode || isConfirmingDelete) {
            if (addEditText.getText().toString().trim().isEmpty() && addGiphyImage.getVisibility() == View.GONE && addImage.getVisibility() == View.GONE) {
                addFab.setImageResource(R.drawable.ic_close_black_48dp);
            }
            else {
                addFab.setImageResource(R.drawable.ic_check_black_48dp);
            }
        }
    }

    /**
     * Needs the vibrator obtained in onCreate.
     */
    public static void vibrate() {
        if (vibrationEnabled) {
            vibrator.vibrate(vibrationDuration);
        }
    }

    /**
     * Deletes in the background and leaves the result to DeleteDoneCallback.
     */
    void deleteObject(ParseObject parseObject) {
        parseObject.deleteInBackground(new DeleteDoneCallback(this));
    }

    /**
     * Looks for the mentioned entry among the rows already loaded and pushes the post text to the
     * installations of that entry's author. With no '@', indexOf gives -1, so the first word of
     * the text is used as the id.
     */
    void notifyMentionedUser(String entryText) {
        try {
            String objId = entryText.substring(entryText.indexOf('@') + 1);
            // The id ends at the first space after the '@', or with the text. Example: "yes @abc123 hi"
            // gives "abc123 hi", so the id is "abc123".
            objId = objId.split(" ")[0];

            String userObjId = "";
            for (int i = 0; i < diaryEntries.size(); i++) {
                // String.matches treats objId as a regular expression over the whole object id;
                // the loop stops at the first match.
                if (diaryEntries.get(i).getObjectId().matches(objId)) {
                    userObjId = diaryEntries.get(i).getParseObject("user").getObjectId();
                    break;
                }
            }

            // No push is sent unless a loaded entry matched, and any exception in the process is
            // only logged.
            if (!userObjId.isEmpty()) {
                ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
                pushQuery.whereEqualTo("user", ParseObject.createWithoutData("_User", userObjId));

                JSONObject data = new JSONObject();
                try {
                    data.put("title", getString(R.string.app_full_name_str));
                    data.put("alert", entryText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ParsePush parsePush = new ParsePush();
                parsePush.setQuery(pushQuery);
                parsePush.setData(data);
                parsePush.sendInBackground(new SendDoneCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
