package keyboard.accessibility;

import android.content.Context;

import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.internal.IconSet;

/** What a key node says: the label, or the name of an icon key; shift tells its state. */
public final class KeyDescriptionProvider {
    private static final KeyDescriptionProvider instance = new KeyDescriptionProvider();

    public static KeyDescriptionProvider getInstance() {
        return instance;
    }

    /** In a password field (obscure) a key that types a character says only that it is one. */
    public String getDescription(Context context, Keyboard keyboard, Key key, boolean obscure) {
        if (key.getCode() == Key.CODE_SHIFT) {
            return context.getString(keyboard.mId.isShiftLocked() ? R.string.a11y_caps_lock_on
                    : keyboard.mId.isAlphabetShifted() ? R.string.a11y_shift_on : R.string.a11y_shift);
        }
        switch (IconSet.getIconName(key.getIconId())) {
            case "delete_key": return context.getString(R.string.a11y_delete);
            case "enter_key": return context.getString(R.string.a11y_enter);
            case "space_key":
            case "space_key_for_number_layout": return context.getString(R.string.a11y_space);
            case "language_switch_key": return context.getString(R.string.a11y_language_switch);
            case "emoji_normal_key": return context.getString(R.string.a11y_emoji);
            default: break;
        }
        if (key.getLabel() == null) return IconSet.getIconName(key.getIconId());
        return obscure && key.getCode() > 0 ? context.getString(R.string.a11y_hidden_character) : key.getLabel();
    }
}
