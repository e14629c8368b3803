/*
 * Caps the add box at 50 laid-out lines and refreshes the add button icon after each edit.
 */
package dev.moj.pad;

import android.text.Editable;
import android.text.TextWatcher;

class LineLimitTextWatcher implements TextWatcher {
    private final DiaryActivity activity;

    LineLimitTextWatcher(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // getLayout is null before the first layout pass, so both steps wait for it.
        if (DiaryActivity.addEditText.getLayout() != null) {
            DiaryActivity.updateAddButtonIcon();
        }
        if (DiaryActivity.addEditText.getLayout() != null && DiaryActivity.addEditText.getLayout().getLineCount() > 50) {
            // Only the last character is removed. That deletion is itself an edit, so this watcher
            // runs again while the count stays above 50.
            DiaryActivity.addEditText.getText().delete(DiaryActivity.addEditText.getText().length() - 1, DiaryActivity.addEditText.getText().length());
        }
    }
}
