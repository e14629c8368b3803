/*
 * Runs the app's startup under Robolectric: onCreate grants the network permissions, resets
 * Parse's static state and puts SoLoader in test mode before the inherited onCreate runs.
 * frescoConfig supplies an image pipeline with native code off, which decodes through
 * BitmapFactory.
 */
package dev.moj.pad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;
import com.parse.ParseTestReset;

/** PadApplication under Robolectric: no native code for Fresco, Parse's static state reset. */
public class TestPadApplication extends PadApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // These three steps sit ahead of super.onCreate() so the inherited startup already finds
        // them in place.
        ParseTestReset.resetIfInitialized();
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    protected ImagePipelineConfig frescoConfig() {
        // Robolectric's BitmapFactory ignores inBitmap, which Fresco's own decoder needs.
        return ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> {
                    // BitmapFactory gives null for bytes it cannot decode, so the throw reports a
                    // failed decode instead of wrapping a null bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                    if (bitmap == null) {
                        throw new IllegalArgumentException("undecodable image");
                    }
                    // Rotation and EXIF orientation are carried over from the encoded image.
                    return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(),
                            qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                })
                .build();
    }
}
