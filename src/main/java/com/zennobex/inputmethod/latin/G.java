package com.zennobex.inputmethod.latin;

/** The words before the one being looked up, nearest first. */
public class G {
    final a_2[] previousWords;

    public G(a_2[] previousWords) {
        this.previousWords = previousWords;
    }

    /** One previous word; null when there is none. */
    public static class a_2 {
        final CharSequence word;

        public a_2(CharSequence word) {
            this.word = word;
        }
    }
}
