/*
 * Click handler for the multi_settings row that opens SettingsActivity, launched from that
 * activity.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

import com.renrevo.adyla_f_p.keyboard.settings.SettingsActivity;

class AppIconClickListener
        implements View.OnClickListener
{
    AppIconClickListener(multi_settings activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(activity, SettingsActivity.class);
        // CLEAR_TOP reuses a SettingsActivity already in the task and closes the activities above
        // it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("entry", "app_icon");
        activity.startActivity(intent);
    }
    final multi_settings activity;
}
