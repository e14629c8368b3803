/*
 * Starts a GIPHY search from the add box text after a vibration and an analytics event. If the
 * text is blank and no GIPHY image is shown, it also shows a centered tip toast.
 */
package dev.moj.pad;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class GiphyClickListener implements View.OnClickListener {

    private final DiaryActivity activity;

    GiphyClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DiaryActivity.vibrate();

        Answers.getInstance().logCustom(new CustomEvent("Clicked GIPHY"));
        // Blank means empty after trim; the search below still gets the untrimmed text.
        if (DiaryActivity.addEditText.getText().toString().trim().isEmpty() && DiaryActivity.addGiphyImage.getVisibility() == View.GONE) {
            if (DiaryActivity.toast != null) {
                // Cancelling the earlier toast keeps tips from piling up.
                DiaryActivity.toast.cancel();
            }
            DiaryActivity.toast = Toast.makeText(DiaryActivity.appContext, DiaryActivity.appContext.getString(R.string.giphy_tip_str), Toast.LENGTH_LONG);
            DiaryActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            DiaryActivity.toast.show();
        }

        activity.searchGiphy(DiaryActivity.addEditText.getText().toString());
    }
}
