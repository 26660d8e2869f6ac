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

import com.zennobex.inputmethod.latin.common.GestureBuffer;
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.SuggestionStripManager;

import gesture.GestureRecognizer;

import java.util.Locale;

/**
 * The input method: shows the keyboard of the current language in the field's input view and
 * sends what the keys do to the field.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    private boolean hardwareAccelerated;
    private boolean inputViewStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHolder.getInstance().loadSettings(this);
        hardwareAccelerated = HardwareSupport.isSupported(this);
        KeyboardSwitcher.getInstance().setPinyinListener(new ChineseInputLogic(this));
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
        // Settings saved since the last input apply from now on.
        SettingsHolder.getInstance().loadSettings(this);
        // A theme chosen since the last input is drawn from now on; a split-layout change rebuilds.
        switcher().refreshLayout(false);
        switcher().onThemeChanged();
        loadKeyboard();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        inputViewStarted = false;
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
        if (ic != null) {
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

    private final GestureRecognizer gestureRecognizer = new GestureRecognizer();

    @Override
    public void onStartBatchInput() {
        final Locale locale = InputMethodHelper.getInstance().getLocale();
        if (locale != null) gestureRecognizer.load(locale.toString());
    }

    @Override
    public void onUpdateBatchInput(GestureBuffer batchPointers) {
        // The word is read once the gesture ends.
    }

    /** The word is read from the letter keys the gesture passed over, in order. */
    @Override
    public void onEndBatchInput(GestureBuffer batchPointers) {
        final Keyboard keyboard = switcher().getCurrentKeyboard();
        final StringBuilder keys = new StringBuilder();
        for (int i = 0; keyboard != null && i < batchPointers.getPointerSize(); i++) {
            final Key key = keyboard.getKeyAt(batchPointers.getX(i), batchPointers.getY(i));
            if (key == null || !Character.isLetter(key.getCode())) continue;
            final char c = (char) Character.toLowerCase(key.getCode());
            if (keys.length() == 0 || keys.charAt(keys.length() - 1) != c) keys.append(c);
        }
        final String word = gestureRecognizer.recognize(keys.toString());
        if (word != null) onTextInput(word);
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
