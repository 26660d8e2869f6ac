/*
 * Click handler that opens the system input method settings screen from the given activity,
 * started for a result with request code 0.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class InputMethodSettingsClickListener implements View.OnClickListener {
    final voilat_activity activity;

    InputMethodSettingsClickListener(voilat_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
    }
}
