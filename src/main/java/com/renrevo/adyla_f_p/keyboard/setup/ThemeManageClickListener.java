/*
 * Click handler on multi_theme that starts ThemeManageActivity with a plain explicit intent,
 * without any ad step.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Intent;
import android.view.View;

import com.zennobex.function.theme.theme_manage.ThemeManageActivity;

class ThemeManageClickListener
        implements View.OnClickListener
{
    ThemeManageClickListener(multi_theme activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.startActivity(new Intent(activity, ThemeManageActivity.class));
    }
    final multi_theme activity;
}
