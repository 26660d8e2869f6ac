/*
 * Click handler on SetupWizardActivity that opens multi_setting_activity directly, with no
 * interstitial check.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

class SettingClickListener
        implements View.OnClickListener {
    SettingClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, multi_setting_activity.class));
    }

    final SetupWizardActivity activity;
}
