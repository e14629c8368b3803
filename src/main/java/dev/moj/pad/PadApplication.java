/*
 * Sets up the app's services at process start, in an order the rest depends on. Parse comes first,
 * configured from string resources. Next an automatic user is saved, then the installation is tied
 * to that user and saved in the background, and Fresco comes last. A failed user save is only
 * logged, so the app still starts. frescoConfig() is the hook a subclass overrides to hand Fresco
 * a pipeline config.
 */
package dev.moj.pad;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

/**
 * The app's start: Parse from the settings, an anonymous user that is saved before
 * DiaryActivity reads its objectId, the installation linked to that user, and Fresco.
 */
public class PadApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // Must follow initialize. With automatic users on, getCurrentUser() returns a local
        // anonymous user rather than null, so both the save and the installation's "user" field
        // below have a user.
        ParseUser.enableAutomaticUser();
        try {
            // Parse saves on its own threads; a user saved before sends nothing.
            ParseUser.getCurrentUser().save();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Mention pushes find the author's installations by their "user".
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", ParseUser.getCurrentUser());
        // A failure of the installation save goes to SaveErrorLogger and does not stop start-up.
        installation.saveInBackground(new SaveErrorLogger(this));
        Fresco.initialize(this, frescoConfig());
    }

    /**
     * Fresco's pipeline config; null keeps Fresco's defaults.
     */
    protected ImagePipelineConfig frescoConfig() {
        return null;
    }
}
