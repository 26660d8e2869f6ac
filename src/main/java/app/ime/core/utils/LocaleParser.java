package app.ime.core.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import app.ime.core.KeyboardLayout;
import app.ime.core.LanguageManager;

import java.util.Locale;

/**
 * Reads locale codes ("en_US", "hi!latin") and what a subtype names: its locale and layout set.
 */
public final class LocaleParser {
    private static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    private static Context context;

    private LocaleParser() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * "en_US" gives language en, country US; a "!script" suffix is not part of the locale.
     */
    public static Locale parse(String code) {
        int bang = code.indexOf('!');
        String[] parts = (bang < 0 ? code : code.substring(0, bang)).split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    /**
     * The layout set the subtype names, or else the one chosen for its language.
     */
    public static String getLayoutName(InputMethodSubtype subtype) {
        String layoutSet = subtype.getExtraValueOf(KEYBOARD_LAYOUT_SET);
        if (layoutSet != null) {
            return layoutSet;
        }
        for (KeyboardLayout layout : LanguageManager.getAllLayouts()) {
            if (layout.getId().equals(subtype.getLocale())) {
                return layout.getLayoutSet();
            }
        }
        return "";
    }

    public static String getLocaleName(InputMethodSubtype subtype) {
        return subtype.getDisplayName(context, context.getPackageName(), context.getApplicationInfo()).toString();
    }

    public static String describe(InputMethodSubtype subtype) {
        return subtype == null ? "null" : subtype.getLocale() + "/" + getLayoutName(subtype);
    }

    static String extraValueFor(String layoutSet) {
        return KEYBOARD_LAYOUT_SET + "=" + layoutSet + ",AsciiCapable";
    }
}
