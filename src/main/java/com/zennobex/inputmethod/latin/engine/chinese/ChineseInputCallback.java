/*
 * ChineseInputLogic calls updateComposing and then updateSuggestions after each change, and asks
 * for the active index when space picks a candidate.
 */
package com.zennobex.inputmethod.latin.engine.chinese;

/** What the pinyin composer shows and asks of the composing views. */
public interface ChineseInputCallback {
    void updateSuggestions(ChineseInputLogic.ChineseSuggestionInfo info, boolean hasChosenWord);

    void updateComposing(boolean isComposing, ChineseInputLogic.ChineseSuggestionInfo info, ChineseInputLogic.ImeStatus status);

    String getComposingText();

    void hideSuggestStrip();

    void showSuggestStrip();

    void clearSuggestions();

    boolean isComposingVisible();

    int getActiveSuggestionIndex();

    boolean hasComposingText();

    /**
     * When this returns false, ChineseInputLogic.takesKey lets every key pass by.
     */
    boolean isInComposingState();
}
