package app.ime.core;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.renrevo.adyla_f_p.TestApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue of languages the keyboard offers, read from the language_catalogue array
 * ("locale:layout set"). Each call gives new layouts, as a layout keeps the layout set it last read.
 */
public final class LanguageManager {
    private LanguageManager() {
    }

    public static List<KeyboardLayout> getAllLayouts() {
        List<KeyboardLayout> layouts = new ArrayList<>();
        for (String entry : TestApplication.getInstance().getResources().getStringArray(R.array.language_catalogue)) {
            String[] parts = entry.split(":");
            String[] charsets = {LayoutMapper.getInstance().getCharset(parts[1])};
            layouts.add(new KeyboardLayout(parts[0], parts[1], charsets, true, R.string.subtype_generic, "AsciiCapable"));
        }
        return layouts;
    }
}
