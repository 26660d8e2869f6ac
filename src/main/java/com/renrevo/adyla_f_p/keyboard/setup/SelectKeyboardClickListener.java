/*
 * Opens select_keyboard from SetupWizardActivity, putting the wizard's interstitial on top when
 * one has loaded.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

class SelectKeyboardClickListener
        implements View.OnClickListener {
    SelectKeyboardClickListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()) {
            activity.startActivity(new Intent(activity, select_keyboard.class));
            activity.interstitialAd.show();
            // The field is cleared before the reload, so the shown ad survives loadInterstitialAd;
            // SetupWizardActivity destroys it when it is dismissed.
            activity.interstitialAd = null;
            activity.loadInterstitialAd();
            return;
        }
        // Without a loaded ad, any pending request is replaced and the user still moves on.
        activity.loadInterstitialAd();
        activity.startActivity(new Intent(activity, select_keyboard.class));
    }

    final SetupWizardActivity activity;
}
