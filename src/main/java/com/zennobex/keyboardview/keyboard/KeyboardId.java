/*
 * Declares the contract for the input method's keyboard views, with no code of its own. Callers
 * attach the views to a container, load a keyboard for a field, and feed it key presses, releases,
 * long presses, text events and selection updates; most of these calls carry the autoCaps and
 * recapitalize values alongside. Other calls switch what is shown (shifted, shift-locked, symbols,
 * emoji, theme) or query the current state. The nested Mode enum names what a toggle shows in
 * place of the keys, each with an element id.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.ime.mode.callback.ModeCallback;
import app.ime.text.TextEvent;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardview.keyboard.internal.KeyboardHelper;

import keyboard.theme.ThemeEntry;

/** The keyboard views of the input method and the switching between keyboards. */
public interface KeyboardId {
    /** What is shown in place of the keys, when a mode is toggled. */
    enum Mode {
        /**
         * Only SYMBOLS_SHIFTED carries a non-zero element id, 6, which KeyboardSet.getLayoutId
         * maps to kbd_symbols_shift. The other three carry 0, the alphabet element id in
         * KeyboardIdentity.
         */
        HIDDEN(0), EMOJI(0), SYMBOLS_SHIFTED(6), OTHER(0);

        /** The keyboard (element id) of the mode. */
        public final int value;

        Mode(int value) {
            this.value = value;
        }
    }

    void attachToContainer(ViewGroup container, boolean hardwareAcceleratedDrawingEnabled);

    void loadKeyboard(EditorInfo editorInfo, SettingsValues settingsValues, int autoCaps, int recapitalize);

    void setModeCallback(ModeCallback listener);

    void setChineseInputLogic(ChineseInputLogic inputLogic);

    void onTextEvent(TextEvent event, int autoCaps, int recapitalize);

    void onToggleKeyboard(Mode mode);

    void onComposingText(String text);

    void refreshLayout(boolean setup);

    boolean isKeyboardHidden(SettingsValues prefs, Mode mode);

    void showEmojiPalette();

    void onSuggestionsVisibilityChanged(boolean visible);

    void onKeyboardHidden();

    void updateBackgroundHeight();

    void updateDeformableKeys(String newDeformableKeys);

    void resetToMainKeyboard();

    void showShiftedKeyboard();

    void showAutoShiftedKeyboard();

    void showShiftLockedKeyboard();

    void showShiftLockShiftedKeyboard();

    void showSymbolsKeyboard();

    void showSymbolsShifted();

    void showThemeKeyboard();

    void cycleSymbolPages();

    void refreshKeyboard();

    void hideKeyPreviews();

    View getCurrentView();

    void resetKeyboardIfNeeded();

    void releaseMemory();

    Context getThemedContext();

    KeyboardHelper getKeyboardHelper();

    ThemeEntry getCurrentTheme();

    MainKeyboardView getMainKeyboardView();

    Keyboard getCurrentKeyboard();

    int getKeyboardMode();

    long getProximityInfoHandle();

    int getKeyboardType();

    Mode getCurrentMode();

    boolean isMainKeyboardShown();

    boolean isMoreKeysShowing();

    boolean isEmojiShown();

    void dismissPopups();

    void refreshKeyboardState();

    void onThemeChanged();

    void onUpdateSelection(int autoCaps, int recapitalize);

    void onPressKey(int code, boolean isSinglePointer, int autoCaps, int recapitalize);

    void onPointerUp(int autoCaps, int recapitalize);

    void onReleaseKey(int code, boolean withSliding, int autoCaps, int recapitalize);

    void onLongPress(int code, int unused);
}
