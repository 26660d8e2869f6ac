package com.renrevo.adyla_f_p;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's input method service: the picker only records that it was shown; the enabled list
 * is handed out as a list of its own, as the system does (the framework sorts it in place).
 */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {
    static boolean shown;

    @Implementation
    protected void showInputMethodPicker() {
        shown = true;
    }

    @Implementation
    @Override
    protected List<InputMethodInfo> getEnabledInputMethodList() {
        return new ArrayList<>(super.getEnabledInputMethodList());
    }
}
