package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the back-press dialog: opens this app's page in the store.
 */
class RateAppClickListener implements DialogInterface.OnClickListener {
    RateAppClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    final SetupWizardActivity activity;
}
