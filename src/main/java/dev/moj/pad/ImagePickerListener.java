/*
 * Handles a choice from the background picker dialog by its label text: Camera and Gallery start
 * activities with request codes 1 and 2, and the reset option restores the default background
 * image.
 */
package dev.moj.pad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class ImagePickerListener implements DialogInterface.OnClickListener {

    final DiaryActivity parent;
    final CharSequence[] items;

    ImagePickerListener(DiaryActivity parent, CharSequence[] items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Matching is on the label text, so renaming an item in the dialog's array silently
        // disables its branch.
        if (items[which].equals("Camera")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo goes to PAD.jpg on external storage via EXTRA_OUTPUT; the file and its URI
            // are stored in DiaryActivity's static fields before the camera starts.
            DiaryActivity.cropOutputFile = new File(Environment.getExternalStorageDirectory(), "PAD.jpg");
            DiaryActivity.cropOutputUri = Uri.fromFile(DiaryActivity.cropOutputFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, DiaryActivity.cropOutputUri);
            parent.startActivityForResult(intent, 1);
        } else if (items[which].equals("Gallery")) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            parent.startActivityForResult(intent, 2);
        } else if (items[which].equals("Back to Default Background")) {
            parent.resetBackground();

            // set new default image decode uri
            Uri defaultBackgroundUri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.background))
                    .build();
            parent.backgroundImageView.setImageURI(defaultBackgroundUri);
        }
    }
}
