/*
 * Shows the pinyin composing string in a child text view, styled from the suggestion-strip
 * attributes and the keyboard theme resolver. The constructor resolves the background and text
 * color once. onFinishInflate then finds the child view and applies that color. setComposingText
 * only forwards text to the child, so it relies on inflation having finished first.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;
import com.zennobex.keyboardview.keyboard.composing.ComposingTextView;

public class ChineseDefaultComposingTextView extends ComposingTextView {
    private int composingTextColor;
    private TextView composingTextView;

    public ChineseDefaultComposingTextView(Context context) {
        this(context, null);
    }

    public ChineseDefaultComposingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChineseDefaultComposingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The SuggestionStripView styleable is read with SuggestionStripView_Custom as the default
        // style, the same source the suggestion strip uses.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, 0, R.style.SuggestionStripView_Custom);
        KeyboardThemeResolver themeResolver = new KeyboardThemeResolver();
        setBackground(themeResolver.getDrawableFromArray(22, styledAttrs));
        // The styled color (0 when unset) goes to the resolver with black as the last fallback. It
        // is kept in a field until the child view exists.
        composingTextColor = themeResolver.getColor(30, styledAttrs.getColor(R.styleable.SuggestionStripView_chineseComposingTextViewTextColor, 0), Color.BLACK);
        styledAttrs.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        composingTextView = findViewById(R.id.composing_tv);
        composingTextView.setTextColor(composingTextColor);
    }

    @Override
    public void setComposingText(String text) {
        // composingTextView is assigned only in onFinishInflate, so calling this earlier
        // dereferences null.
        composingTextView.setText(text);
    }
}
