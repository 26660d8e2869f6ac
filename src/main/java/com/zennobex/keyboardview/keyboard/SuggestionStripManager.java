/*
 * Holds the strips shown above the keys and the last suggested words. createStripView inflates a
 * new word strip on each call, gives it the listener and the stored words, and sets its visibility
 * from the setting. setSuggestions always stores the words, so a strip made later starts with
 * them. The pinyin candidate strip and the composing view are inflated on first request and then
 * reused. All inflation uses the switcher's themed context.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardview.keyboard.composing.ComposingTextView;
import com.zennobex.keyboardview.keyboard.composing.SuggestStripView;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;

import java.util.Collections;

/**
 * The strips above the keys: the strip of suggested words (made anew for each input view) and the
 * pinyin candidate strip and composing view (made once).
 */
public class SuggestionStripManager {
    private SuggestionStripView stripView;
    private SuggestStripView suggestStripView;
    private ComposingTextView composingTextView;
    private final SuggestionStripView.SuggestionStripViewListener listener;
    /**
     * Starts as an empty list so that a strip made before any setSuggestions has something to
     * show.
     */
    private SuggestedWords suggestions = new SuggestedWords(Collections.emptyList());

    public SuggestionStripManager(SuggestionStripView.SuggestionStripViewListener listener) {
        this.listener = listener;
    }

    private static Context context() {
        return KeyboardSwitcher.getInstance().getThemedContext();
    }

    public View createStripView() {
        // Inflated with no parent, so the caller must add the returned view to a container; only
        // this newest strip receives later updates.
        stripView = (SuggestionStripView) LayoutInflater.from(context()).inflate(R.layout.customized_suggest_strip, null);
        stripView.setSuggestionStripViewListener(listener, null);
        // Replays the stored words so that a strip made after typing has started does not start
        // blank.
        stripView.setSuggestions(suggestions, false);
        setSuggestionsVisible(isSuggestionsEnabled());
        return stripView;
    }

    /** The words offered for what is being typed, best first; the strip shows them. */
    public void setSuggestions(SuggestedWords words) {
        suggestions = words;
        // Stored even while there is no strip yet, so that createStripView can show them later.
        if (stripView != null) stripView.setSuggestions(words, false);
    }

    public boolean isSuggestionsEnabled() {
        final SettingsValues settings = SettingsHolder.getInstance().getCurrent();
        // With no current settings the strip counts as enabled.
        return settings == null || settings.suggestionStripEnabled;
    }

    public void hideSuggestions() {
        setSuggestionsVisible(false);
    }

    public void setSuggestionsVisible(boolean visible) {
        // Visible only when it is both asked for and enabled in the settings; for example,
        // visible=true with the setting off gives GONE. Does nothing before createStripView.
        if (stripView != null) stripView.setVisibility(visible && isSuggestionsEnabled() ? View.VISIBLE : View.GONE);
    }

    /** The input view in the container was made again: the strip follows the setting. */
    public void attachTo(ViewGroup container) {
        setSuggestionsVisible(isSuggestionsEnabled());
    }

    public SuggestStripView getSuggestStripView() {
        // Inflated once and reused on every later call, unlike the word strip.
        if (suggestStripView == null) {
            suggestStripView = (SuggestStripView) LayoutInflater.from(context()).inflate(R.layout.chinese_suggest_strip, null);
        }
        return suggestStripView;
    }

    public ComposingTextView getComposingTextView() {
        if (composingTextView == null) {
            composingTextView = (ComposingTextView) LayoutInflater.from(context()).inflate(R.layout.chinese_composing_text, null);
        }
        return composingTextView;
    }
}
