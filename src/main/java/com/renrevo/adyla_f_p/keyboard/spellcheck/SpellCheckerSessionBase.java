/*
 * A spell-checker session that loads the locale's dictionaries once when created and waits for
 * that load before answering. Each word is answered as known, or as a likely typo with the nearest
 * known words. Answers go into a per-session cache keyed by word, so a repeated word costs one
 * lookup. A content observer on the secure settings is registered for the session's lifetime, and
 * its callbacks run on the main thread.
 */
package com.renrevo.adyla_f_p.keyboard.spellcheck;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.textservice.SpellCheckerService;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import com.zennobex.inputmethod.latin.PreviousWords;
import com.zennobex.inputmethod.latin.Suggest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A session for one locale: looks words up in the locale's installed dictionaries and caches the
 * answers until a setting changes.
 */
public abstract class SpellCheckerSessionBase extends SpellCheckerService.Session {
    static final String[] EMPTY_SUGGESTIONS = new String[0];
    private static final int CACHE_SIZE = 50;
    private static final long LOAD_WAIT_SECONDS = 5;

    /** The answers for the words looked up last. */
    final Map<String, Answer> suggestionsCache = Collections.synchronizedMap(
            new LinkedHashMap<String, Answer>(CACHE_SIZE, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Answer> eldest) {
                    return size() > CACHE_SIZE;
                }
            });
    private final AndroidSpellCheckerService service;
    private final Suggest suggest = new Suggest();
    private final CountDownLatch dictionaryLoaded = new CountDownLatch(1);
    private SettingsObserver settingsObserver;

    SpellCheckerSessionBase(AndroidSpellCheckerService service) {
        this.service = service;
    }

    @Override
    public void onCreate() {
        // The latch opens when the load reports back; until then getSuggestions blocks.
        suggest.resetDictionaries(getLocale(), dictionaryLoaded::countDown);
        settingsObserver = new SettingsObserver(this, new Handler(Looper.getMainLooper()));
        service.getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);
    }

    @Override
    public void onClose() {
        service.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    @Override
    public SuggestionsInfo onGetSuggestions(TextInfo textInfo, int suggestionsLimit) {
        return getSuggestions(textInfo, new PreviousWords(new PreviousWords.Word[]{new PreviousWords.Word(null)}), suggestionsLimit);
    }

    /**
     * A known word is marked in the dictionary; an unknown one a typo, with up to limit nearest
     * known words. Without a dictionary for the locale no word is marked.
     */
    SuggestionsInfo getSuggestions(TextInfo textInfo, PreviousWords previousWords, int limit) {
        String word = textInfo.getText();
        // These cases give attributes 0 and no suggestions, and none of them is cached: a load
        // that has not finished within five seconds, an empty dictionary set, or an empty word.
        if (!awaitDictionary() || suggest.isEmpty() || word.isEmpty()) {
            return new SuggestionsInfo(0, EMPTY_SUGGESTIONS);
        }
        Answer answer = suggestionsCache.get(word);
        // A cached answer is reused only if it was looked up for at least as many suggestions. If
        // it was cached with limit 3, a request for 5 looks the word up again, while a request for
        // 2 takes the first two stored words.
        if (answer == null || answer.limit < limit) {
            boolean known = suggest.isValidWord(word);
            // Known words carry no suggestions, so only typos pay for the nearest-word search.
            List<String> nearest = known ? Collections.emptyList() : suggest.getNearestWords(word, limit);
            answer = new Answer(known ? SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY
                    : SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO, nearest.toArray(EMPTY_SUGGESTIONS), limit);
            suggestionsCache.put(word, answer);
        }
        // Copying into a new array leaves the cached array whole when fewer suggestions are
        // returned than are stored.
        String[] suggestions = new String[Math.min(limit, answer.suggestions.length)];
        System.arraycopy(answer.suggestions, 0, suggestions, 0, suggestions.length);
        return new SuggestionsInfo(answer.attributes, suggestions);
    }

    private boolean awaitDictionary() {
        try {
            return dictionaryLoaded.await(LOAD_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so code further up can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** A word's attributes and its suggestions, looked up for at most limit of them. */
    static final class Answer {
        final int attributes;
        final String[] suggestions;
        final int limit;

        Answer(int attributes, String[] suggestions, int limit) {
            this.attributes = attributes;
            this.suggestions = suggestions;
            this.limit = limit;
        }
    }
}
