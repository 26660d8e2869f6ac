/*
 * A Key whose code, label, icon, icon id, output text source and nested more keys all come from a
 * MoreKeySpec and replace the base Key's values through the overridden getters. One constructor
 * goes through keyboard attributes and style, the other takes explicit geometry, which fromSpec
 * fills from KeyboardParams. mHashCode mixes the current time with these fields.
 */
package com.zennobex.keyboardview.keyboard.morekeys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardMetrics;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardStyle;

import java.util.ArrayList;
import java.util.Arrays;

public class MoreKeysKey extends Key {
    private final ArrayList<MoreKeySpec> moreKeys;
    private final int code;
    private final String label;
    private final Drawable icon;
    private final int iconId;
    private final String outputTextSource;
    private final String outputText;

    public MoreKeysKey(Context ctx, TypedArray keyAttrs, KeyboardStyle style, KeyboardParams params,
                       KeyboardMetrics metrics, MoreKeySpec spec) {
        super(ctx, null, keyAttrs, style, params, metrics);

        this.code = spec.getCode();
        this.label = spec.getLabel();
        this.icon = spec.getIcon();
        this.iconId = spec.getIconId();
        this.outputTextSource = spec.getOutputTextSource();
        // The output text is the label, not the output text source.
        this.outputText = this.label;
        this.moreKeys = spec.getMoreKeys();
        this.mHashCode = Arrays.hashCode(new Object[]{
                System.currentTimeMillis(),
                label,
                icon, icon,
                iconId,
                outputTextSource,
                outputText
        });
    }

    /**
     * Geometry goes straight to Key; when built by fromSpec, dWidth and dHeight are the default
     * key width and row height.
     */
    public MoreKeysKey(MoreKeySpec spec, int x, int y, int width, int height, int dWidth, int dHeight, int hGap, int vGap) {
        super(null, 0, -999999, null, null, x, y, width, height, dWidth, dHeight, hGap, vGap);
        this.code = spec.getCode();
        this.label = spec.getLabel();
        this.icon = spec.getIcon();
        this.iconId = spec.getIconId();
        this.outputTextSource = spec.getOutputTextSource();
        this.outputText = this.label;
        this.moreKeys = spec.getMoreKeys();
        this.mHashCode = Arrays.hashCode(new Object[]{
                System.currentTimeMillis(),
                label,
                icon, icon,
                iconId,
                outputTextSource,
                outputText
        });
    }

    /**
     * Note the argument order w, h, x: fromSpec(spec, 80, 120, 240, params) builds an 80x120 key
     * at (240, 1), with y always 1.
     */
    public static MoreKeysKey fromSpec(MoreKeySpec spec, int w, int h, int x, KeyboardParams params) {
        return new MoreKeysKey(spec, x, 1, w, h,
                params.mDefaultKeyWidth, params.mDefaultRowHeight, params.mHorizontalGap, params.mVerticalGap);
    }

    public ArrayList<MoreKeySpec> getMoreKeys() {
        return moreKeys;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Only a key with exactly one nested more key has a hint, that key's label; otherwise the hint
     * is an empty string, not null.
     */
    @Override
    public String getHintLabel() {
        if (moreKeys.size() == 1) {
            return moreKeys.get(0).getLabel();
        }
        return "";
    }

    /**
     * The alpha is set on the stored icon object itself, so it changes for every holder of that
     * drawable; the resolver path expects a non-null drawable for a non-zero id.
     */
    @Override
    public Drawable getIcon(IconSet iconSet, int alpha) {
        if (icon != null) {
            icon.setAlpha(alpha);
            return icon;
        }
        // An icon object takes priority over an icon id. An id of 0 means no icon.
        if (iconId != 0) {
            KeyboardThemeResolver resolver = new KeyboardThemeResolver();
            Drawable drawable = resolver.getKeyIconDrawable(iconSet, iconId);
            drawable.setAlpha(alpha);
            return drawable;
        }
        return null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getMoreKeysLength() {
        return moreKeys.size();
    }

    /**
     * Every more key uses the params' single label size, whatever its label.
     */
    @Override
    protected int getLabelTextSize(KeyDrawParams params) {
        return params.labelSize;
    }

    /**
     * Never returns null: a missing label gives an empty string.
     */
    @Override
    public String getOutputText() {
        return outputText == null ? "" : outputText;
    }

    @Override
    public String getPreviewLabel() {
        return getLabel();
    }
}
