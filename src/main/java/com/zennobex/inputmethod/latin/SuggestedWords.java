/*
 * Holds a fixed list of word-and-score pairs that callers read by index.
 */
package com.zennobex.inputmethod.latin;

import java.util.ArrayList;
import java.util.List;

/** Words offered for what is being typed, best first. */
public class SuggestedWords {
    /** One offered word and its score. */
    public static class SuggestedWordInfo {
        public final String mWord;
        public final int mScore;

        public SuggestedWordInfo(String word, int score) {
            mWord = word;
            mScore = score;
        }
    }

    private final List<SuggestedWordInfo> words;

    public SuggestedWords(List<SuggestedWordInfo> words) {
        // Copies the list, so later changes to the caller's list do not show here.
        this.words = new ArrayList<>(words);
    }

    public int size() {
        return words.size();
    }

    /**
     * The index must be in 0..size()-1, or the list throws.
     */
    public String getWord(int index) {
        return words.get(index).mWord;
    }

    public SuggestedWordInfo getInfo(int index) {
        return words.get(index);
    }
}
