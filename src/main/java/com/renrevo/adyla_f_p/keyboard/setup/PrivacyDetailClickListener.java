/*
 * Click handler on multi_privacy that starts privacy_multiple_detail with a plain explicit intent.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

class PrivacyDetailClickListener
        implements View.OnClickListener
{
    PrivacyDetailClickListener(multi_privacy activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // There is no ad check here, unlike the rows of multi_setting_activity.
        activity.startActivity(new Intent(activity, privacy_multiple_detail.class));
    }

    final multi_privacy activity;
}
