/*
 * Spell-checking session that answers sentence requests by splitting each text into chunks with a
 * SentenceSplitter. It checks the chunks word by word through the base class's getSuggestions,
 * then merges the per-chunk results back into one SentenceSuggestionsInfo per text. After that,
 * each in-dictionary word that contains an apostrophe gets extra zero-attribute entries for those
 * of its parts that are already keys in the suggestions cache. The splitter is created once, under
 * the session lock, the first time a non-empty locale is available. Word lookups run with the
 * binder calling identity cleared.
 */
package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.content.res.Resources;
import android.os.Binder;
import android.text.TextUtils;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import com.zennobex.inputmethod.latin.PreviousWords;
import com.zennobex.inputmethod.latin.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Spell checker session that splits each text into words and adds entries for in-dictionary words
 * that contain apostrophes.
 */
public final class SpellCheckerSession extends SpellCheckerSessionBase
{

    /**
     * Null until a call finds a non-empty locale; read and written only inside synchronized(this),
     * then reused by later calls.
     */
    private SentenceSplitter sentenceSplitter;
    private final Resources resources;

    public SpellCheckerSession(AndroidSpellCheckerService service)
    {
        super(service);
        this.resources = service.getResources();
    }

    /**
     * Adds extra results for the parts of in-dictionary words that contain an apostrophe
     * when those parts are already present in the suggestions cache.
     */
    private SentenceSuggestionsInfo buildApostropheSuggestions(TextInfo textInfo, SentenceSuggestionsInfo sentenceInfo) {
        CharSequence text = textInfo.getCharSequence();
        // With no apostrophe anywhere in the text no word can be split, so null tells the caller
        // to keep the original result.
        if (!text.toString().contains("'")) {
            return null;
        } else {
            int suggestionsCount = sentenceInfo.getSuggestionsCount();
            ArrayList<Integer> offsets = new ArrayList<>();
            ArrayList<Integer> lengths = new ArrayList<>();
            ArrayList<SuggestionsInfo> extraSuggestions = new ArrayList<>();

            for (int index = 0; index < suggestionsCount; ++index) {
                SuggestionsInfo suggestionsInfo = sentenceInfo.getSuggestionsInfoAt(index);
                // Only words reported as in the dictionary are split; misspelled words keep just
                // their original entry.
                if ((suggestionsInfo.getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY) != 0) {
                    int offset = sentenceInfo.getOffsetAt(index);
                    // The word spans offset to offset plus length in the full text, so part
                    // offsets below are relative to the full text as well.
                    CharSequence word = text.subSequence(offset, sentenceInfo.getLengthAt(index) + offset);
                    if (word.toString().contains("'")) {
                        CharSequence[] parts = StringUtils.split(word, "'", true);
                        if (parts != null && parts.length > 1) {
                            int partStart = 0;
                            for (CharSequence part : parts) {
                                // Empty parts get no entry but still advance partStart below; a
                                // part gets an entry only if the cache returns a non-null value
                                // for it.
                                if (!TextUtils.isEmpty(part) && suggestionsCache.get(part.toString()) != null) {
                                    int partLength = part.length();
                                    // Attribute 0 marks the part as neither in the dictionary nor
                                    // a typo, with no suggestions; the word's cookie and sequence
                                    // let the client match it to the same request.
                                    SuggestionsInfo partInfo = new SuggestionsInfo(0, SpellCheckerSessionBase.EMPTY_SUGGESTIONS);
                                    partInfo.setCookieAndSequence(suggestionsInfo.getCookie(), suggestionsInfo.getSequence());
                                    // A part starts at the word's offset plus its own start in
                                    // the word, and has its own length.
                                    offsets.add(offset + partStart);
                                    lengths.add(partLength);
                                    extraSuggestions.add(partInfo);
                                }
                                // The +1 steps over the apostrophe that followed the part. For
                                // example, if "don't" at offset 10 splits into "don" and "t", then
                                // "don" is at 10 with length 3, and "t" is at 14 with length 1.
                                partStart += part.length() + 1;
                            }
                        }
                    }
                }
            }

            int extraCount = offsets.size();
            // No part matched the cache, so null again leaves the caller's result unchanged.
            if (extraCount <= 0) {
                return null;
            } else {
                // The new result keeps every original entry first, in order, then appends the
                // extras in the order found; the offsets are not re-sorted.
                int totalCount = extraCount + suggestionsCount;
                int[] allOffsets = new int[totalCount];
                int[] allLengths = new int[totalCount];
                SuggestionsInfo[] allSuggestions = new SuggestionsInfo[totalCount];

                int position;
                for (position = 0; position < suggestionsCount; ++position) {
                    allOffsets[position] = sentenceInfo.getOffsetAt(position);
                    allLengths[position] = sentenceInfo.getLengthAt(position);
                    allSuggestions[position] = sentenceInfo.getSuggestionsInfoAt(position);
                }

                // position continues from suggestionsCount, so extraIndex runs from 0 to
                // extraCount minus 1.
                for (; position < totalCount; ++position) {
                    int extraIndex = position - suggestionsCount;
                    allOffsets[position] = offsets.get(extraIndex);
                    allLengths[position] = lengths.get(extraIndex);
                    allSuggestions[position] = extraSuggestions.get(extraIndex);
                }

                return new SentenceSuggestionsInfo(allSuggestions, allOffsets, allLengths);
            }
        }
    }

    private SentenceSuggestionsInfo[] splitAndGetSuggestions(TextInfo[] textInfos, int suggestionsLimit) {
        // Null or empty input skips the splitter and yields SentenceSplitter.emptySuggestions().
        if (textInfos != null && textInfos.length != 0) {
            SentenceSplitter splitter;
            // the splitter is created lazily once the session locale is known
            synchronized (this) {
                splitter = this.sentenceSplitter;
                if (splitter == null) {
                    String locale = this.getLocale();
                    // If the locale is still empty nothing is stored, so this call returns the
                    // empty result and a later call tries again.
                    if (!TextUtils.isEmpty(locale)) {
                        splitter = new SentenceSplitter(this.resources, new Locale(locale));
                        this.sentenceSplitter = splitter;
                    }
                }
            }

            if (splitter == null) {
                return SentenceSplitter.emptySuggestions();
            } else {
                int count = textInfos.length;
                SentenceSuggestionsInfo[] results = new SentenceSuggestionsInfo[count];

                for (int index = 0; index < count; ++index) {
                    SentenceSplitter.SplitResult splitResult = splitter.split(textInfos[index]);
                    ArrayList<SentenceSplitter.SplitChunk> chunks = splitResult.chunks;
                    int chunkCount = chunks.size();
                    TextInfo[] chunkInfos = new TextInfo[chunkCount];

                    for (int chunkIndex = 0; chunkIndex < chunkCount; ++chunkIndex) {
                        chunkInfos[chunkIndex] = chunks.get(chunkIndex).textInfo;
                    }

                    // Chunks are checked as sequential words, so each chunk after the first is
                    // looked up with the previous chunk's text as context; merge then combines
                    // those per-chunk results with the split result into one entry for this text.
                    results[index] = SentenceSplitter.merge(splitResult, this.onGetSuggestionsMultiple(chunkInfos, suggestionsLimit, true));
                }

                return results;
            }
        } else {
            return SentenceSplitter.emptySuggestions();
        }
    }

    @Override
    public SentenceSuggestionsInfo[] onGetSentenceSuggestionsMultiple(TextInfo[] textInfos, int suggestionsLimit) {
        SentenceSuggestionsInfo[] results = this.splitAndGetSuggestions(textInfos, suggestionsLimit);
        // The apostrophe pass runs only when there is exactly one result per input text, and a
        // result is replaced only when the helper returns non-null.
        if (results != null && results.length == textInfos.length) {
            for (int index = 0; index < results.length; ++index) {
                SentenceSuggestionsInfo withApostropheParts = this.buildApostropheSuggestions(textInfos[index], results[index]);
                if (withApostropheParts != null) {
                    results[index] = withApostropheParts;
                }
            }
        }

        return results;
    }

    @Override
    public SuggestionsInfo[] onGetSuggestionsMultiple(TextInfo[] textInfos, int suggestionsLimit, boolean sequentialWords) {
        // The lookups run under this service's own identity rather than the caller's; the finally
        // block restores the caller's identity even if a lookup throws.
        long callingIdentity = Binder.clearCallingIdentity();

        SuggestionsInfo[] results;
        try {
            results = new SuggestionsInfo[textInfos.length];

            for (int index = 0; index < results.length; ++index) {
                CharSequence previousWord = null;
                // Context is the whole previous TextInfo's text, used only for sequential requests
                // and never for the first item; empty text becomes null.
                if (sequentialWords && index > 0) {
                    CharSequence previousText = textInfos[index - 1].getCharSequence();
                    if (!TextUtils.isEmpty(previousText)) {
                        previousWord = previousText;
                    }
                }

                // A one-word PreviousWords is built for every item, holding a null word when there
                // is no context.
                PreviousWords previousWords = new PreviousWords(new PreviousWords.Word[]{new PreviousWords.Word(previousWord)});
                TextInfo textInfo = textInfos[index];
                results[index] = this.getSuggestions(textInfo, previousWords, suggestionsLimit);
                // The request's cookie and sequence are copied onto each result so the client can
                // pair them.
                results[index].setCookieAndSequence(textInfo.getCookie(), textInfo.getSequence());
            }
        } finally {
            Binder.restoreCallingIdentity(callingIdentity);
        }

        return results;
    }
}
