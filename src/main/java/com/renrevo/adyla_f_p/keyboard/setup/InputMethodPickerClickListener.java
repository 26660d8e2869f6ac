/*
 * Click handler for select_keyboard that asks the system to show its input method chooser.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InputMethodPickerClickListener
        implements View.OnClickListener {
    InputMethodPickerClickListener(select_keyboard activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system dialog lets the user switch the active keyboard among the enabled ones.
        imm.showInputMethodPicker();
    }

    final select_keyboard activity;
}
