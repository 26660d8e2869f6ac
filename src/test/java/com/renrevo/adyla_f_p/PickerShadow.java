package com.renrevo.adyla_f_p;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The device's part of the input method picker: it only records that the picker was shown. */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {
    static boolean shown;

    @Implementation
    protected void showInputMethodPicker() {
        shown = true;
    }
}
