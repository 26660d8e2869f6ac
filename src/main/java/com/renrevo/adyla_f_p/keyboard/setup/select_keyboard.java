/*
 * Activity that shows the select-keyboard layout and hands taps on its layout_enable row to an
 * InputMethodPickerClickListener bound to this activity.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class select_keyboard extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_keyboard);
        ((LinearLayout) findViewById(R.id.layout_enable)).setOnClickListener(new InputMethodPickerClickListener(this));
    }
}
