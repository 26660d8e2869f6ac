package app.ime.external.keyboard.switcher;

import android.inputmethodservice.InputMethodService;

import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.SuggestionStripManager;

/**
 * The part of the input method a physical keyboard talks to: while one is attached there is no
 * key view, so its keys go to the same listener and its words to the same strip.
 */
public final class ExternalKeyboardSwitcher {
    private static InputMethodService service;
    private static KeyboardActionListener listener;
    private static SuggestionStripManager stripManager;

    private ExternalKeyboardSwitcher() {
    }

    public static void initialize(InputMethodService ime, KeyboardActionListener keyListener,
                                  SuggestionStripManager suggestionStripManager) {
        service = ime;
        listener = keyListener;
        stripManager = suggestionStripManager;
    }
}
