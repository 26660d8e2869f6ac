/*
 * Keeps the composing pinyin as a never-null string and passes each change to the subclass's
 * setComposingText. hasText and isTextVisible read this stored copy, not the subclass's view.
 */
package com.zennobex.keyboardview.keyboard.composing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ChineseSuggestionInfo;
import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ImeStatus;

/** Shows the pinyin being composed; the subclasses put the text into their own view. */
public abstract class ComposingTextView extends LinearLayout {
    /**
     * Never null: setCurrentComposingText turns null into "".
     */
    private String currentComposingText = "";

    public ComposingTextView(Context context) {
        this(context, null);
    }

    public ComposingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setComposingText(String text);

    public void setCurrentComposingText(String text) {
        // Null becomes "", so the subclass and hasText never see null.
        currentComposingText = text == null ? "" : text;
        setComposingText(currentComposingText);
    }

    public String getCurrentComposingText() {
        return currentComposingText;
    }

    public void updateComposing(ChineseSuggestionInfo info, ImeStatus status) {
        // Any status other than COMPOSING clears the text, so leftover pinyin is not shown once
        // composing ends.
        setCurrentComposingText(status == ImeStatus.COMPOSING ? info.composing : "");
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(currentComposingText);
    }

    public boolean isTextVisible() {
        // False when the view is hidden even if text is stored, and false when the view is shown
        // but the text is empty.
        return getVisibility() == View.VISIBLE && hasText();
    }
}
