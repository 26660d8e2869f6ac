package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

/**
 * Opens privacy_multiple_detail from multi_privacy without showing an ad.
 */
class PrivacyDetailClickListener
        implements View.OnClickListener
{
    PrivacyDetailClickListener(multi_privacy activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent localIntent = new Intent(activity, privacy_multiple_detail.class);
        activity .startActivity(localIntent);
    }

    final multi_privacy activity;
}
