/*
 * Dialog button handler that closes the SetupWizardActivity it was built with, whatever button
 * index arrives in which.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.DialogInterface;

class FinishOnClickListener
        implements DialogInterface.OnClickListener {
    FinishOnClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    final SetupWizardActivity activity;
}
