package com.zennobex.keyboardview.keyboard.morekeys;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zennobex.keyboardview.keyboard.Key;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One more key as a layout writes it (the key's moreKeys attribute, comma-separated): a label,
 * sent as the key's code when it is one character and as text otherwise.
 */
public final class MoreKeySpec {
    private final String label;
    private final int code;
    private final String source;

    public MoreKeySpec(String source, String label) {
        this.source = source;
        this.label = label;
        code = label.codePointCount(0, label.length()) == 1 ? label.codePointAt(0) : Key.CODE_OUTPUT_TEXT;
    }

    /** The specs of a moreKeys value, upper-cased for a shifted keyboard's locale (null: as written); null for none. */
    public static ArrayList<MoreKeySpec> parseAll(String specs, Locale upperCaseLocale) {
        if (TextUtils.isEmpty(specs)) return null;
        final ArrayList<MoreKeySpec> list = new ArrayList<>();
        for (String spec : specs.split(",")) {
            if (!spec.isEmpty()) list.add(new MoreKeySpec(spec, upperCaseLocale == null ? spec : spec.toUpperCase(upperCaseLocale)));
        }
        return list.isEmpty() ? null : list;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /** More keys of these layouts are labelled, never drawn as icons. */
    public Drawable getIcon() {
        return null;
    }

    public int getIconId() {
        return 0;
    }

    /** The text of the spec as the layout wrote it. */
    public String getOutputTextSource() {
        return source;
    }

    /** A more key opens no panel of its own. */
    public ArrayList<MoreKeySpec> getMoreKeys() {
        return new ArrayList<>();
    }
}
