package com.zennobex.keyboardview.keyboard.composing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ChineseSuggestionInfo;

import java.util.Collections;
import java.util.List;

/** A strip of pinyin candidates; the subclasses lay them out and draw them. */
public abstract class SuggestStripView extends FrameLayout {
    protected ChineseSuggestionInfo suggestionInfo;
    private int suggestionLimit = Integer.MAX_VALUE;

    public SuggestStripView(Context context) {
        this(context, null);
    }

    public SuggestStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public boolean isEmpty() {
        return getSuggestionsList().isEmpty();
    }

    /** The candidates, at most the limit. */
    public List<String> getSuggestionsList() {
        if (suggestionInfo == null) return Collections.emptyList();
        final List<String> list = suggestionInfo.getSuggestionList();
        return list.size() > suggestionLimit ? list.subList(0, suggestionLimit) : list;
    }

    /** Up to count candidates after the first group, which is laid out for this. */
    public List<String> getMoreSuggestions(int count) {
        layoutGroups(0);
        final List<String> list = getSuggestionsList();
        final int start = Math.min(suggestionInfo == null ? 0 : suggestionInfo.getGroupStart(1), list.size());
        return list.subList(start, Math.min(list.size(), start + count));
    }

    /** Splits the candidates into groups that fit, up to this group; false when it cannot. */
    public boolean layoutGroups(int group) {
        return false;
    }

    public void setSuggestionLimit(int limit) {
        suggestionLimit = limit;
    }

    public void setChineseSuggestionInfo(ChineseSuggestionInfo info, boolean hasChosenWord) {
        suggestionInfo = info;
    }

    /** New candidates; the active one is highlighted while pinyin is composed. */
    public void updateSuggestions(ChineseSuggestionInfo info, boolean hasChosenWord) {
        setChineseSuggestionInfo(info, hasChosenWord);
        setSuggestions(getSuggestionsList(), !hasChosenWord);
    }

    public void updateVisibility(boolean isComposing) {
        setVisibility(isComposing || !isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void show() {
        invalidate();
    }

    public void hide() {
        dismiss();
    }

    public void clear() {
        suggestionInfo = null;
        reset();
        invalidate();
    }

    public void setSuggestions(List<String> suggestions, boolean highlight) {
        invalidate();
    }

    public void setMoreSuggestionsShown(boolean shown) {
    }

    public void dismiss() {
    }

    public void reset() {
    }

    public void setChineseSuggestStripViewListener(ComposingCallback listener) {
    }
}
