/*
 * Shows the preference screen built from an XML resource and listens for changes only while the
 * screen is in the foreground. A change to the multi-typing key reloads the facade and then the
 * helper's subtypes; other keys are left alone here.
 */
package com.renrevo.adyla_f_p.keyboard.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.ime.core.ImeFacade;
import app.ime.core.InputMethodHelper;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;

/**
 * The keyboard's settings, saved in the default shared preferences; the keyboard reads them when
 * it is next shown. Multi-typing regroups the languages' subtypes at once.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a change made while the screen is paused or
        // closed triggers nothing.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any other key falls through with nothing done, and calling equals on the constant keeps
        // a null key from throwing.
        if (SettingsHolder.PREF_MULTI_TYPING.equals(key)) {
            ImeFacade.getInstance().load();
            InputMethodHelper.getInstance().reloadSubtypes();
        }
    }
}
