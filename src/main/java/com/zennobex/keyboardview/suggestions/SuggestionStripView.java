/*
 * Shows suggested words as a horizontal row of equally wide text views and reports a tapped word
 * to the listener. Each click handler reads the listener field when the tap happens, so a listener
 * set after the words are shown still gets their taps.
 */
package com.zennobex.keyboardview.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennobex.inputmethod.latin.SuggestedWords;

/** The strip of suggested words above the keys; a tapped word goes to the listener. */
public class SuggestionStripView extends LinearLayout {
    /** Told which word was tapped. */
    public interface SuggestionStripViewListener {
        void pickSuggestionManually(SuggestedWords.SuggestedWordInfo info);
    }

    private SuggestionStripViewListener listener;

    public SuggestionStripView(Context context) {
        this(context, null);
    }

    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setSuggestionStripViewListener(SuggestionStripViewListener listener, View inputView) {
        this.listener = listener;
    }

    public void setSuggestions(SuggestedWords words, boolean isRtl) {
        // Earlier words are removed first, so an empty SuggestedWords leaves the strip empty.
        removeAllViews();
        for (int i = 0; i < words.size(); i++) {
            final TextView word = new TextView(getContext());
            final SuggestedWords.SuggestedWordInfo info = words.getInfo(i);
            word.setText(info.mWord);
            word.setGravity(Gravity.CENTER);
            word.setOnClickListener(v -> {
                if (listener != null) listener.pickSuggestionManually(info);
            });
            // For right-to-left text each word goes in at index 0, so the first suggestion ends up
            // rightmost. Width 0 with weight 1 gives every word the same share.
            addView(word, isRtl ? 0 : getChildCount(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
