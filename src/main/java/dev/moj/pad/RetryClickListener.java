package dev.moj.pad;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final SaveEntryCallback parent;

    RetryClickListener(SaveEntryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.parent.snackbar.dismiss();
        // Resubmits the same ParseObject held by the failed save's callback.
        parent.parent.savePost(parent.entry);
    }
}
