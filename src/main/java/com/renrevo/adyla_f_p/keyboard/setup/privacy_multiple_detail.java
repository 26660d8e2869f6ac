/*
 * Activity that only inflates the activity_privacy_multiple_detail layout when created; it
 * attaches no listeners and keeps no state.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class privacy_multiple_detail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_multiple_detail);
    }
}
