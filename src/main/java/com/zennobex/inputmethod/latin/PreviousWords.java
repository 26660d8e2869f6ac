package com.zennobex.inputmethod.latin;

/** The words before the one being looked up, nearest first. */
public class PreviousWords {
    final Word[] previousWords;

    public PreviousWords(Word[] previousWords) {
        this.previousWords = previousWords;
    }

    /** One previous word; null when there is none. */
    public static class Word {
        final CharSequence word;

        public Word(CharSequence word) {
            this.word = word;
        }
    }
}
