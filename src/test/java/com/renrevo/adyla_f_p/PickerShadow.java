package com.renrevo.adyla_f_p;

import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's input method service: the picker only records that it was shown; the enabled list
 * is handed out as a list of its own, as the system does (the framework sorts it in place); an
 * input method's subtypes are all enabled; a switch to another input method is only recorded.
 */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {
    static boolean shown;
    static volatile String switchedTo;

    @Implementation
    protected void showInputMethodPicker() {
        shown = true;
    }

    @Implementation
    @Override
    protected List<InputMethodInfo> getEnabledInputMethodList() {
        return new ArrayList<>(super.getEnabledInputMethodList());
    }

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi, boolean implicit) {
        List<InputMethodSubtype> subtypes = new ArrayList<>();
        for (int i = 0; i < imi.getSubtypeCount(); i++) subtypes.add(imi.getSubtypeAt(i));
        return subtypes;
    }

    @Implementation
    protected void setInputMethodAndSubtype(IBinder token, String id, InputMethodSubtype subtype) {
        switchedTo = id;
    }
}
