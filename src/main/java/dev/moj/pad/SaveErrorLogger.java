package dev.moj.pad;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Save callback that prints the stack trace of a failed save. A null exception means success and
 * does nothing.
 */
class SaveErrorLogger implements SaveCallback {
    private final PadApplication application;

    SaveErrorLogger(PadApplication application) {
        this.application = application;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
