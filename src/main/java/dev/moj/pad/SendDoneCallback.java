/*
 * Completion handler for a Parse send that only prints the stack trace of any error and otherwise
 * does nothing.
 */
package dev.moj.pad;

import com.parse.ParseException;
import com.parse.SendCallback;

class SendDoneCallback implements SendCallback {

    final DiaryActivity parent;

    SendDoneCallback(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
