package com.renrevo.adyla_f_p.keyboard;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;

import app.ime.core.ImeFacade;
import app.ime.core.InputMethodHelper;
import app.ime.input.hardware.HardwareSupport;
import app.ime.text.TextEvent;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.SuggestionStripManager;

/**
 * The input method: shows the keyboard of the current language in the field's input view and
 * sends what the keys do to the field.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    private boolean hardwareAccelerated;
    private boolean inputViewStarted;
    private ChineseInputLogic pinyin;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHolder.getInstance().loadSettings(this);
        hardwareAccelerated = HardwareSupport.isSupported(this);
        pinyin = new ChineseInputLogic(this);
        KeyboardSwitcher.getInstance().setPinyinListener(pinyin);
        KeyboardSwitcher.initialize(this, this, new SuggestionStripManager());
        ImeFacade.getInstance().addListener(new SubtypeChangeListener(this));
    }

    private static KeyboardId switcher() {
        return KeyboardSwitcher.getInstance();
    }

    @Override
    public View onCreateInputView() {
        final FrameLayout container = new FrameLayout(this);
        switcher().attachToContainer(container, hardwareAccelerated);
        return container;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        inputViewStarted = true;
        // A theme chosen since the last input is drawn from now on; a split-layout change rebuilds.
        switcher().refreshLayout(false);
        switcher().onThemeChanged();
        loadKeyboard();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        inputViewStarted = false;
        pinyin.resetComposing();
        switcher().releaseMemory();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (inputViewStarted) switcher().onPointerDown(getAutoCaps(), 0);
    }

    /** A new language: its keyboard is shown in place of the last one. */
    @Override
    protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        InputMethodHelper.getInstance().setCurrentSubtype(subtype);
        if (inputViewStarted) loadKeyboard();
    }

    private void loadKeyboard() {
        pinyin.resetComposing();
        switcher().loadKeyboard(getCurrentInputEditorInfo(), SettingsHolder.getInstance().getCurrent(), getAutoCaps(), 0);
    }

    /** The field's caps mode at the cursor: non-zero when a capital letter is due. */
    private int getAutoCaps() {
        final InputConnection ic = getCurrentInputConnection();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        return ic == null || editorInfo == null ? 0 : ic.getCursorCapsMode(editorInfo.inputType);
    }

    @Override
    public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        switcher().onPointerEvent(code, isSinglePointer, getAutoCaps(), 0);
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding) {
        switcher().onPointerRelease(code, withSliding, getAutoCaps(), 0);
    }

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        final InputConnection ic = getCurrentInputConnection();
        if (pinyin.takesKey(code)) {
            pinyin.sendKey(null, code, isKeyRepeat);
        } else if (ic != null) {
            if (code == Key.CODE_DELETE) {
                if (TextUtils.isEmpty(ic.getSelectedText(0))) ic.deleteSurroundingTextInCodePoints(1, 0);
                else ic.commitText("", 1);
            } else if (code == Key.CODE_ENTER) {
                final EditorInfo ei = getCurrentInputEditorInfo();
                final int action = ei == null ? EditorInfo.IME_ACTION_NONE : ei.imeOptions & EditorInfo.IME_MASK_ACTION;
                if (action > EditorInfo.IME_ACTION_NONE && (ei.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                    ic.performEditorAction(action);
                } else {
                    ic.commitText("\n", 1);
                }
            } else if (code > 0) {
                ic.commitText(new String(Character.toChars(code)), 1);
            }
        }
        final TextEvent event = code > 0 ? TextEvent.create(code, 0, x, y, isKeyRepeat)
                : TextEvent.create(0, code, x, y, isKeyRepeat);
        switcher().onTextEvent(event, getAutoCaps(), 0);
    }

    @Override
    public void onTextInput(String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.commitText(text, 1);
        switcher().onTextEvent(TextEvent.create(text, Key.CODE_OUTPUT_TEXT), getAutoCaps(), 0);
    }

    /** Reloads the dictionaries the suggestions come from. */
    public void resetDictionaries() {
    }

    /** Runs an option of the keyboard's menus. */
    public void onOptionSelected(String option) {
    }

    /** The keyboard left the emoji or symbol mode. */
    public void onModeOff() {
    }

    /** The keyboard entered the emoji or symbol mode. */
    public void onModeOn() {
    }
}
