/*
 * Click handler for a language dialog: it closes the dialog, then acts on option 0 or 1, and any
 * other index only dismisses.
 */
package com.renrevo.adyla_f_p.keyboard;

import android.content.DialogInterface;
import android.content.Intent;

import com.zennobex.function.l_keyboard_ha.ad_lan.LanguageAddedActivity;

class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    final LatinIME ime;

    LanguageDialogClickListener(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();
        switch (index) {
        case 0:
            Intent intent = new Intent(ime, LanguageAddedActivity.class);
            // The new-task flag is needed because the activity is started from the service, which
            // is not an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ime.startActivity(intent);
            break;
        case 1:
            ime.onOptionSelected("long_press_comma");
            break;
        }
    }
}
