/*
 * Click handler that reloads the posts with argument 0, the same reload the delete and save
 * callbacks use.
 */
package dev.moj.pad;

import android.view.View;

class HomeClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    HomeClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.loadPosts(0);
    }
}
