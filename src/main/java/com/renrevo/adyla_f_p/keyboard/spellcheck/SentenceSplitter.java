package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.content.res.Resources;
import android.icu.text.BreakIterator;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import java.util.ArrayList;
import java.util.Locale;

/** Splits a text into its words by the locale's word rules, and merges the words' results back. */
public final class SentenceSplitter {
    private final Locale locale;

    public SentenceSplitter(Resources resources, Locale locale) {
        this.locale = locale;
    }

    public static SentenceSuggestionsInfo[] emptySuggestions() {
        return new SentenceSuggestionsInfo[0];
    }

    /** The words of the text (letters, kana or ideographs; not spaces, punctuation or numbers). */
    public SplitResult split(TextInfo textInfo) {
        SplitResult result = new SplitResult();
        String text = textInfo.getText();
        BreakIterator words = BreakIterator.getWordInstance(locale);
        words.setText(text);
        for (int start = words.first(), end = words.next(); end != BreakIterator.DONE; start = end, end = words.next()) {
            if (words.getRuleStatus() >= BreakIterator.WORD_LETTER) {
                TextInfo word = new TextInfo(text.substring(start, end), textInfo.getCookie(), textInfo.getSequence());
                result.chunks.add(new SplitChunk(word, start));
            }
        }
        return result;
    }

    /** One entry per word, at the word's offset and length in the split text. */
    public static SentenceSuggestionsInfo merge(SplitResult result, SuggestionsInfo[] results) {
        int count = result.chunks.size();
        int[] offsets = new int[count];
        int[] lengths = new int[count];
        for (int i = 0; i < count; i++) {
            SplitChunk chunk = result.chunks.get(i);
            offsets[i] = chunk.start;
            lengths[i] = chunk.textInfo.getText().length();
        }
        return new SentenceSuggestionsInfo(results, offsets, lengths);
    }

    public static final class SplitResult {
        public final ArrayList<SplitChunk> chunks = new ArrayList<>();
    }

    public static final class SplitChunk {
        public final TextInfo textInfo;
        final int start;

        SplitChunk(TextInfo textInfo, int start) {
            this.textInfo = textInfo;
            this.start = start;
        }
    }
}
