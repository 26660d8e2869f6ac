package com.zennobex.keyboardview.keyboard.internal;

import android.os.SystemClock;

import app.ime.text.TextEvent;

import com.zennobex.keyboardview.keyboard.Key;

/**
 * The shift and symbol state of the keyboard. Keys pressed, released and typed move it between
 * the alphabet (unshifted, shifted for one letter, shifted by auto-caps, caps locked), the symbols
 * and the shifted symbols; the callback shows the keyboard of each state. autoCaps is the field's
 * caps mode at the cursor (non-zero: a capital is due).
 */
public final class KeyboardHelper {
    /** Shows the keyboards of the states. */
    public interface Callback {
        void resetToMainKeyboard();

        void showShiftedKeyboard();

        void showAutoShiftedKeyboard();

        void showShiftLockedKeyboard();

        void showShiftLockShiftedKeyboard();

        void showSymbolsKeyboard();

        void showSymbolsShifted();

        void cycleSymbolPages();

        void showEmojiPalette();

        boolean isEmojiShown();
    }

    static final int UNSHIFTED = 0, MANUAL_SHIFTED = 1, AUTO_SHIFTED = 2, SHIFT_LOCKED = 3, SHIFT_LOCK_SHIFTED = 4;
    static final long DOUBLE_TAP_TIMEOUT = 300;

    private final Callback callback;
    private boolean alphabet = true;
    private boolean symbolsShifted;
    private int shiftState = UNSHIFTED;
    /** The further symbol page shown (1-3), 0 for none; the pages follow the alphabet in a cycle. */
    private int page;
    private boolean shiftPressed;
    private long lastShiftTime = -DOUBLE_TAP_TIMEOUT;

    public KeyboardHelper(Callback callback) {
        this.callback = callback;
    }

    /** A keyboard is loaded for a field: the alphabet, shifted if a capital is due. */
    public void onLoadKeyboard(int autoCaps, int recapitalize) {
        alphabet = true;
        page = 0;
        shiftState = autoCaps != 0 ? AUTO_SHIFTED : UNSHIFTED;
        show();
    }

    /** Shows the keyboard of the current state again. */
    public void refreshInput() {
        show();
    }

    /** The cursor moved: auto-caps follows the field. */
    public void onUpdateSelection(int autoCaps, int recapitalize) {
        updateAutoShift(autoCaps);
    }

    /** Back to the alphabet, as a new input starts. */
    public void onPointerUp(int autoCaps, int recapitalize) {
        onLoadKeyboard(autoCaps, recapitalize);
    }

    /** A key is touched down. Shift acts on press: a second press soon after locks caps. */
    public void onPressKey(int code, boolean isSinglePointer, int autoCaps, int recapitalize) {
        if (code != Key.CODE_SHIFT || !alphabet || page != 0) return;
        shiftPressed = true;
        final long now = SystemClock.uptimeMillis();
        final boolean doubleTap = now - lastShiftTime < DOUBLE_TAP_TIMEOUT;
        lastShiftTime = now;
        if (shiftState == SHIFT_LOCKED) {
            setShift(SHIFT_LOCK_SHIFTED);
        } else if (doubleTap && shiftState == MANUAL_SHIFTED) {
            setShift(SHIFT_LOCKED);
        } else if (shiftState == UNSHIFTED || shiftState == AUTO_SHIFTED) {
            setShift(MANUAL_SHIFTED);
        } else {
            setShift(UNSHIFTED);
        }
    }

    /** A key is released; shift released over a locked keyboard unlocks it. */
    public void onReleaseKey(int code, boolean withSliding, int autoCaps, int recapitalize) {
        if (code != Key.CODE_SHIFT) return;
        shiftPressed = false;
        if (shiftState == SHIFT_LOCK_SHIFTED) setShift(UNSHIFTED);
    }

    /** A long press on shift locks caps. */
    public void onLongPress(int code, int unused) {
        if (code == Key.CODE_SHIFT && alphabet && page == 0) setShift(SHIFT_LOCKED);
    }

    /** A key's input was sent (or a text, as onComposingText). */
    public void onTextEvent(TextEvent event, int autoCaps, int recapitalize) {
        final int code = event.getCode();
        if (code == Key.CODE_ALPHA_FROM_EMOJI) {
            onLoadKeyboard(autoCaps, recapitalize);
        } else if (code == Key.CODE_EMOJI) {
            callback.showEmojiPalette();
        } else if (code == Key.CODE_SWITCH_ALPHA_SYMBOL) {
            if (alphabet && page == 0) {
                alphabet = false;
                symbolsShifted = false;
                show();
            } else {
                onLoadKeyboard(autoCaps, recapitalize);
            }
        } else if (code == Key.CODE_SYMBOL_SHIFT && !alphabet) {
            symbolsShifted = !symbolsShifted;
            show();
        } else if (code == Key.CODE_MORE_SYMBOLS && alphabet) {
            page = (page + 1) % 4;
            shiftState = UNSHIFTED;
            callback.cycleSymbolPages();
        } else if (alphabet && page == 0 && code != Key.CODE_SHIFT) {
            if (Character.isLetter(code) && !shiftPressed
                    && (shiftState == MANUAL_SHIFTED || shiftState == AUTO_SHIFTED)) {
                setShift(UNSHIFTED);
            }
            updateAutoShift(autoCaps);
        }
    }

    /** A text was typed at once: after it, auto-caps follows the field. */
    public void onComposingText(String text) {
        if (alphabet && page == 0 && shiftState == MANUAL_SHIFTED && !shiftPressed) setShift(UNSHIFTED);
    }

    /** Auto-caps changes no keyboard while the emoji palette stands in for the keys. */
    private void updateAutoShift(int autoCaps) {
        if (!alphabet || page != 0 || callback.isEmojiShown()) return;
        if (autoCaps != 0 && shiftState == UNSHIFTED) setShift(AUTO_SHIFTED);
        else if (autoCaps == 0 && shiftState == AUTO_SHIFTED) setShift(UNSHIFTED);
    }

    private void setShift(int state) {
        shiftState = state;
        show();
    }

    private void show() {
        if (page != 0) return;
        if (!alphabet) {
            if (symbolsShifted) callback.showSymbolsShifted();
            else callback.showSymbolsKeyboard();
            return;
        }
        switch (shiftState) {
            case MANUAL_SHIFTED: callback.showShiftedKeyboard(); break;
            case AUTO_SHIFTED: callback.showAutoShiftedKeyboard(); break;
            case SHIFT_LOCKED: callback.showShiftLockedKeyboard(); break;
            case SHIFT_LOCK_SHIFTED: callback.showShiftLockShiftedKeyboard(); break;
            default: callback.resetToMainKeyboard();
        }
    }
}
