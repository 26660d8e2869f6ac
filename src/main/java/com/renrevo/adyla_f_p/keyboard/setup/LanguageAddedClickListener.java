/*
 * Click handler for the multi_language_acti row that starts LanguageAddedActivity from that
 * activity.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

import com.zennobex.function.l_keyboard_ha.ad_lan.LanguageAddedActivity;

class LanguageAddedClickListener
        implements View.OnClickListener
{
    LanguageAddedClickListener(multi_language_acti activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // A plain explicit intent, with no flags or extras.
        activity.startActivity(new Intent(activity, LanguageAddedActivity.class));
    }

    final multi_language_acti activity;
}
