/*
 * Handles a post query result for DiaryActivity. On success it may delete one near-duplicate post
 * and stop; otherwise it replaces the static diaryEntries list, refreshes the adapter, picks a
 * scroll target and saves index 0 as the user's "last". On failure it shows retry views or a
 * snackbar. scrollMode, fixed at construction, chooses between scrolling to lastPostId (1) and the
 * top.
 */
package dev.moj.pad;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.List;

class FindResultsCallback implements FindCallback<ParseObject> {
    final DiaryActivity activity;
    private final int scrollMode;

    FindResultsCallback(DiaryActivity activity, int scrollMode) {
        this.activity = activity;
        this.scrollMode = scrollMode;
    }

    @Override
    public void done(List<ParseObject> postList, ParseException e) {
        if (e == null) {
            // An empty result changes nothing except the swipe refresh reset at the end.
            if (postList.size() != 0) {
                try {
                    // Delete duplicate posts
                    if (postList.size() > 1) {
                        // Two adjacent posts by the same user created less than 10000 ms apart
                        // count as duplicates. For example, 20000 and 14000 ms differ by 6000, so
                        // index 0 is deleted.
                        if (postList.get(0).getParseUser("user").getObjectId().equals(postList.get(1).getParseUser("user").getObjectId()) &&
                                postList.get(0).getCreatedAt().getTime() - postList.get(1).getCreatedAt().getTime() < 10000) {
                            activity.deleteObject(postList.get(0));
                            // Returning here skips everything below, including the swipe refresh
                            // reset.
                            return;
                        } else if (postList.get(1).getParseUser("user").getObjectId().equals(postList.get(2).getParseUser("user").getObjectId()) &&
                                postList.get(1).getCreatedAt().getTime() - postList.get(2).getCreatedAt().getTime() < 10000) {
                            activity.deleteObject(postList.get(1));
                            return;
                        } else if (postList.get(2).getParseUser("user").getObjectId().equals(postList.get(3).getParseUser("user").getObjectId()) &&
                                postList.get(2).getCreatedAt().getTime() - postList.get(3).getCreatedAt().getTime() < 10000) {
                            activity.deleteObject(postList.get(2));
                            return;
                        }
                    }
                } catch (Exception err) {
                    // Any exception from the checks above is only printed, including a get past
                    // the end of a short list, and display continues.
                    err.printStackTrace();
                }

                // Display data
                if (activity.launchLayout.getVisibility() == View.VISIBLE) {
                    // The list appears only when the launch screen fades out, and only on the
                    // first success while it is visible.
                    activity.launchLayout.animate().alpha(0).setDuration(500).setListener(new ListFadeInListener(this));
                }

                DiaryActivity.diaryEntries.clear();
                // The whole shared list is replaced, not merged, so earlier entries are dropped.
                DiaryActivity.diaryEntries.addAll(postList);

                if (DiaryActivity.isPendingRefresh) {
                    DiaryActivity.isPendingRefresh = false;
                    // A pending local post is appended after the server results, and the flag is
                    // cleared so it is added once.
                    DiaryActivity.diaryEntries.add(DiaryActivity.currentPost);
                }

                DiaryActivity.diaryAdapter.notifyDataSetChanged();

                if (DiaryActivity.isSearchActive) {
                    // During a search the view jumps to the last index; size is at least 1 here.
                    DiaryActivity.diaryView.scrollToPosition(postList.size() - 1);
                } else if (scrollMode == 1) {
                    // If lastPostId matches no post, the view keeps its scroll position.
                    for (int i = 0; i < postList.size(); i++) {
                        if (postList.get(i).getObjectId().equals(DiaryActivity.lastPostId)) {
                            DiaryActivity.diaryView.scrollToPosition(i);
                            break;
                        }
                    }
                } else {
                    DiaryActivity.diaryView.scrollToPosition(0);
                }

                // Find the post stored as "last" on the current user
                if (ParseUser.getCurrentUser().getParseObject("last") != null && DiaryActivity.initialLoad) {
                    // Cleared before searching, so this jump is tried once even if the stored post
                    // is not in the list.
                    DiaryActivity.initialLoad = false;
                    for (int i = 0; i < postList.size(); i++) {
                        if (postList.get(i).getObjectId().equals(ParseUser.getCurrentUser().getParseObject("last").getObjectId())) {
                            // Index 0 needs no scroll, since that is already the top.
                            if (i != 0) {
                                DiaryActivity.diaryView.smoothScrollToPosition(i);
                            }
                            break;
                        }
                    }
                }

                // Store the newest post as "last"
                if (!DiaryActivity.isShared) {
                    // Skipped while a share is pending.
                    ParseUser.getCurrentUser().put("last", postList.get(0));
                    ParseUser.getCurrentUser().saveInBackground();
                }
            }
        } else {
            e.printStackTrace();
            // A visible launch screen swaps its progress view for trouble and retry views;
            // otherwise only a short snackbar is shown.
            if (activity.launchLayout.getVisibility() == View.VISIBLE) {
                DiaryActivity.fadeOutWithScaleView(activity.launchProgress);
                DiaryActivity.fadeInWithScaleView(activity.launchTrouble);
                DiaryActivity.fadeInWithScaleView(activity.launchRetry);
            } else {
                Snackbar.make(DiaryActivity.diaryView, DiaryActivity.appContext.getString(R.string.no_internet_str), Snackbar.LENGTH_SHORT).show();
            }
        }
        DiaryActivity.swipeRefreshLayout.setRefreshing(false);
        DiaryActivity.swipeRefreshLayout.setEnabled(true);
    }
}
