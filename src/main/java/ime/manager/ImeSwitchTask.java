/*
 * Calls InputMethodManager.setInputMethodAndSubtype with the stored token, input method id and
 * subtype on AsyncTask's background thread, so the caller does not wait for the switch. The task
 * returns nothing and does nothing on completion.
 */
package ime.manager;

import android.os.AsyncTask;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/**
 * Switches the system to another input method and subtype off the calling thread.
 */
class ImeSwitchTask extends AsyncTask<Void, Void, Void> {
    private final InputMethodManager imm;
    private final IBinder token;
    private final String imiId;
    private final InputMethodSubtype subtype;

    ImeSwitchTask(RichInputMethodManager manager, InputMethodManager imm, IBinder token, String imiId,
            InputMethodSubtype subtype) {
        this.imm = imm;
        this.token = token;
        this.imiId = imiId;
        this.subtype = subtype;
    }

    @Override
    protected Void doInBackground(Void... params) {
        imm.setInputMethodAndSubtype(token, imiId, subtype);
        return null;
    }
}
