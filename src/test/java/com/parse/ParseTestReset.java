/*
 * Gives tests a fresh Parse each time. resetIfInitialized() shortens request retries and destroys
 * any existing set-up, and pointAt() does that and then initialises again with test keys and
 * automatic users on the given server.
 */
package com.parse;

import android.content.Context;

/** Parse keeps its set-up in static fields, which outlive one Robolectric test; Parse.destroy() is package-private. */
public final class ParseTestReset {
  private ParseTestReset() {}

  public static void resetIfInitialized() {
    // a request to a server that is away fails after its retries: keep them short
    ParseRequest.setDefaultInitialRetryDelay(1);
    if (Parse.isInitialized()) {
      Parse.destroy();
    }
  }

  /** Parse as PadApplication sets it up, but on another server (one that is away, say). */
  public static void pointAt(Context context, String server) {
    resetIfInitialized();
    Parse.initialize(new Parse.Configuration.Builder(context)
        .applicationId("pad-test-app").clientKey("pad-test-client-key").server(server).build());
    ParseUser.enableAutomaticUser();
  }
}
