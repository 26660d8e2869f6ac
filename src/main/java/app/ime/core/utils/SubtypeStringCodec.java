/*
 * Converts between the stored style string and subtypes. encode joins "locale:layout set" entries
 * with ";", and decode splits them back into one InputMethodSubtype per entry.
 */
package app.ime.core.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import app.ime.core.KeyboardLayout;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

import ime.manager.VertexInputMethodManager;

/**
 * Input styles as stored in the settings: "locale:layout set" entries joined by ";".
 */
public final class SubtypeStringCodec {
    private SubtypeStringCodec() {
    }

    public static String encode(String[] styles) {
        return TextUtils.join(";", styles);
    }

    public static InputMethodSubtype[] decode(String styles) {
        // A null or empty setting decodes to an empty array.
        if (TextUtils.isEmpty(styles)) {
            return new InputMethodSubtype[0];
        }
        // For example, "en_US:qwerty;hi:inscript" gives two entries. parts[0] is the locale and
        // parts[1] the layout set. An entry without ":" makes parts[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] entries = styles.split(";");
        InputMethodSubtype[] subtypes = new InputMethodSubtype[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split(":");
            subtypes[i] = VertexInputMethodManager.toInputMethodSubtype(new KeyboardLayout(parts[0], parts[1],
                    true, R.string.subtype_generic, LocaleParser.extraValueFor(parts[1])));
        }
        return subtypes;
    }
}
