/*
 * Retry action for a failed save: dismisses the activity's current snackbar, then saves the same
 * entry again through savePost.
 */
package dev.moj.pad;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final SaveEntryCallback callback;

    RetryClickListener(SaveEntryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.parent.snackbar.dismiss();
        callback.parent.savePost(callback.entry);
    }
}
