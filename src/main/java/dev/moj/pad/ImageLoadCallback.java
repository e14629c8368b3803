/*
 * Result handler for the Giphy fetch: on success it reads the image URL from the activity's
 * jsonPayload, builds an auto-playing Fresco controller for it and shows it in the Giphy image
 * view, hiding and blanking any picked image so only one attachment shows.
 */
package dev.moj.pad;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.task.TaskCallback;

class ImageLoadCallback implements TaskCallback<Integer> {

    final DiaryActivity parent;

    ImageLoadCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Context context, Integer result) {
        try {
            // A missing key or a null payload throws here and lands in the catch, which shows the
            // same no-Giphy toast as onError.
            DiaryActivity.giphyUrl = parent.jsonPayload.get("image_original_url").toString();
            parent.giphyController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setUri(Uri.parse(DiaryActivity.giphyUrl))
                    .build();

            DiaryActivity.addGiphyImage.setController(parent.giphyController);

            // Only switches GONE to VISIBLE; a view that is INVISIBLE is left as it is.
            if (DiaryActivity.addGiphyImage.getVisibility() == View.GONE) {
                DiaryActivity.addGiphyImage.setVisibility(View.VISIBLE);
            }

            // clearing other selections
            if (DiaryActivity.addImage.getVisibility() == View.VISIBLE) {
                DiaryActivity.addImage.setVisibility(View.GONE);
                DiaryActivity.addImage.setImageResource(R.drawable.blank_image);
            }

            DiaryActivity.updateAddButtonIcon();

        } catch (Exception e) {
            Toast.makeText(parent.getApplicationContext(), parent.getString(R.string.no_giphy_str), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Context context, Exception exception) {
        Toast.makeText(parent.getApplicationContext(), parent.getString(R.string.no_giphy_str), Toast.LENGTH_SHORT).show();
        exception.printStackTrace();
    }
}
