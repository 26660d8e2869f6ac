/*
 * A trampoline activity that starts SetupWizardActivity and then closes itself, setting no layout
 * of its own.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class SetupActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent();
        intent.setClass(this, SetupWizardActivity.class);
        // NEW_TASK with CLEAR_TOP drops any activities stacked above an existing wizard in its
        // task rather than piling another one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The isFinishing check avoids a second finish call.
        if (!isFinishing()) {
            finish();
        }
    }
}
