package app.keyboard.preview;

import android.text.TextUtils;

import app.ime.text.TextEvent;
import com.zennobex.inputmethod.latin.common.GestureBuffer;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

/**
 * Forwards input from the preview keyboard view to KeyboardSwitcher.getInstance() (the preview
 * while it shows), using the same two constants CAP_MODE_CHARACTERS and 1 on every call.
 */
public class KeyboardActionHandler implements KeyboardActionListener {

    // Last three characters typed
    private String recentText = "";

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        // The view hands over keyboard coordinates already.
        TextEvent event = createTextEvent(mapShiftCode(primaryCode), x, y, isKeyRepeat);

        sendTextEvent(event);
        sendRecentText(event);
    }

    // -1 (shift) is replaced by -13 (symbol shift) unless the current keyboard is an alphabet
    private int mapShiftCode(int primaryCode) {
        // -1 becomes -13 unless a current keyboard exists and is an alphabet keyboard; with no
        // keyboard it is always -13.
        if (Key.CODE_SHIFT == primaryCode) {
            Keyboard keyboard = KeyboardSwitcher.getInstance().getCurrentKeyboard();
            if (keyboard == null || !keyboard.mId.isAlphabetKeyboard()) {
                primaryCode = Key.CODE_SYMBOL_SHIFT;
            }
        }
        return primaryCode;
    }

    private TextEvent createTextEvent(int codePoint, int x, int y, boolean isKeyRepeat) {
        int keyCode;
        // Zero and negative codes travel as the key code with code point -1, e.g. -5 gives (-1,
        // -5); positive values are code points with key code 0, e.g. 97 gives (97, 0).
        if (codePoint <= 0) {
            keyCode = codePoint;
            codePoint = -1;
        } else {
            keyCode = 0;
        }
        return TextEvent.create(codePoint, keyCode, x, y, isKeyRepeat);
    }

    private void sendTextEvent(TextEvent event) {
        // The recent text is updated before the event is dispatched, so sendRecentText sees the
        // character just typed.
        appendRecentText(event);

        KeyboardSwitcher.getInstance().onTextEvent(event, TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    private void appendRecentText(TextEvent event) {
        String text = event.codePoint > 0 ? new String(Character.toChars(event.codePoint)) : "";
        if (!TextUtils.isEmpty(text)) {
            recentText += text;
            // Keeps only the last three characters, e.g. "ab" plus "cd" gives "bcd".
            if (recentText.length() > 3) recentText = recentText.substring(recentText.length() - 3);
        }
    }

    private void sendRecentText(TextEvent event) {
        // updateBackgroundHeight() is skipped only for key code -17; the recent text is passed on in
        // both cases.
        if (event.keyCode != -17) {
            KeyboardSwitcher.getInstance().updateBackgroundHeight();
        }
        KeyboardSwitcher.getInstance().onComposingText(recentText);
    }

    @Override
    public void onTextInput(String text) {
        // Text input bypasses the recent-text tracking and carries the fixed code CODE_OUTPUT_TEXT.
        KeyboardSwitcher.getInstance().onTextEvent(TextEvent.create(text, Key.CODE_OUTPUT_TEXT),
                TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    @Override
    public void onStartBatchInput() {
        // Do nothing
    }

    @Override
    public void onUpdateBatchInput(GestureBuffer batchPointers) {
        // Do nothing
    }

    @Override
    public void onEndBatchInput(GestureBuffer batchPointers) {
        // Do nothing
    }

    @Override
    public void onPressKey(int primaryCode, final int repeatCount, final boolean isSinglePointer) {
        KeyboardSwitcher.getInstance().onPressKey(primaryCode, isSinglePointer, TextUtils.CAP_MODE_CHARACTERS, 1);
    }

    @Override
    public void onReleaseKey(int primaryCode, final boolean withSliding) {
        KeyboardSwitcher.getInstance().onReleaseKey(primaryCode, withSliding, TextUtils.CAP_MODE_CHARACTERS, 1);
    }
}
