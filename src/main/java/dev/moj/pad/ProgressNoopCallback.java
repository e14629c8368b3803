/*
 * Progress listener for Parse operations whose done method ignores each percentage it receives.
 */
package dev.moj.pad;

import com.parse.ProgressCallback;

class ProgressNoopCallback implements ProgressCallback {

    final DiaryActivity parent;

    ProgressNoopCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void done(Integer percentDone) {

    }
}
