/*
 * Shows the in-progress composing text in a child TextView (R.id.composing_tv). That child is
 * looked up once inflation has finished and is then reused for every update.
 */
package com.zennobex.function.ss_strip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.keyboardview.keyboard.composing.ComposingTextView;

public class CustomizedChineseComposingTextView extends ComposingTextView {

    private TextView composingTextView;

    public CustomizedChineseComposingTextView(Context context) {
        super(context);
    }

    public CustomizedChineseComposingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedChineseComposingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup has to wait until the children are inflated. Until then composingTextView is
        // null, and setComposingText would throw.
        composingTextView = findViewById(R.id.composing_tv);
    }

    @Override
    public void setComposingText(String text) {
        // Each call replaces the whole displayed text.
        composingTextView.setText(text);
    }
}
