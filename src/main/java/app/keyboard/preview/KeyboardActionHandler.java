package app.keyboard.preview;

import android.text.TextUtils;

import app.ime.text.TextEvent;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.d_2;
import com.zennobex.keyboardview.keyboard.e_2;
import com.zennobex.keyboardview.keyboard.h_2;

/**
 * Forwards input from the preview keyboard view to h_2.G(), using the same two constants 4096 and
 * 1 on every call.
 */
public class KeyboardActionHandler implements e_2 {

    // Last three characters typed
    private String recentText = "";

    @Override
    public boolean onCustomRequest(int requestCode) {
        return false;
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        final MainKeyboardView view = h_2.G().h();
        // Coordinates are converted by the view before the event is built.
        x = view.c(x);
        y = view.d(y);

        TextEvent event = createKeyEvent(validateCode(primaryCode), x, y, isKeyRepeat);

        sendKeyEvent(event);
        commitRecentText(event);
    }

    // -1 is replaced by -13 unless the current keyboard's id reports c()
    private int validateCode(int primaryCode) {
        // -1 becomes -13 unless a current keyboard exists and its mId.c() is true; with no
        // keyboard it is always -13.
        if (-1 == primaryCode) {
            d_2 keyboard = h_2.G().i();
            if (keyboard == null || !keyboard.mId.c()) {
                primaryCode = -13;
            }
        }
        return primaryCode;
    }

    private TextEvent createKeyEvent(int codePoint, int x, int y, boolean isKeyRepeat) {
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

    private void sendKeyEvent(TextEvent event) {
        // The recent text is updated before the event is dispatched, so commitRecentText sees the
        // character just typed.
        appendRecentText(event);

        h_2.G().a(event, 4096, 1);
    }

    private void appendRecentText(TextEvent event) {
        String text = com.zennobex.inputmethod.latin.a.h_2.a(event.keyCode);
        if (!TextUtils.isEmpty(text)) {
            recentText += text;
            // Keeps only the last three characters, e.g. "ab" plus "cd" gives "bcd".
            if (recentText.length() > 3) recentText = recentText.substring(recentText.length() - 3);
        }
    }

    private void commitRecentText(TextEvent event) {
        // E() is skipped only for data -17; the recent text is passed on in both cases.
        if (event.data != -17) {
            h_2.G().E();
        }
        h_2.G().a(recentText);
    }

    @Override
    public void onTextInput(String text) {
        // Text input bypasses the recent-text tracking and carries the fixed code -4.
        TextEvent event = TextEvent.create(text, -4);
        h_2.G().a(event, 4096, 1);
    }

    @Override
    public void onStartBatchInput() {
        // Do nothing
    }

    @Override
    public void onUpdateBatchInput(com.zennobex.inputmethod.latin.a.e_2 batchPointers) {
        // Do nothing
    }

    @Override
    public void onEndBatchInput(com.zennobex.inputmethod.latin.a.e_2 batchPointers) {
        // Do nothing
    }

    @Override
    public void onFinishSlidingInput() {
        // Do nothing
    }

    @Override
    public void onCancelBatchInput() {
        // Do nothing
    }

    @Override
    public void onCancelInput() {
        // Do nothing
    }

    @Override
    public void onPressKey(int primaryCode, final int repeatCount, final boolean isSinglePointer) {
        h_2.G().a(primaryCode, isSinglePointer, 4096, 1);
    }

    @Override
    public void onReleaseKey(int primaryCode, final boolean withSliding) {
        h_2.G().b(primaryCode, withSliding, 4096, 1);
    }
}
