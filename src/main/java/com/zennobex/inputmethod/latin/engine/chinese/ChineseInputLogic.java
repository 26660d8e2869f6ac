package com.zennobex.inputmethod.latin.engine.chinese;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

import com.zennobex.keyboardview.keyboard.Key;

import ime.manager.VertexInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin composing: holds the letters typed, the candidates for them and the groups the strip
 * shows, and commits the candidate picked.
 */
public class ChineseInputLogic {
    /** Whether the composer holds pinyin or offers words after one was committed. */
    public enum ImeStatus { COMPOSING, PREDICTING }

    /** The candidates and how the strip groups them (group starts, running character counts). */
    public static class ChineseSuggestionInfo {
        public final String composing;
        private final List<String> suggestions;
        private final List<Integer> groupStarts = new ArrayList<>();
        public final List<Integer> groupEnds = new ArrayList<>();

        public ChineseSuggestionInfo(String composing, List<String> suggestions) {
            this.composing = composing;
            this.suggestions = suggestions;
            groupStarts.add(0);
            groupEnds.add(0);
        }

        public List<String> getSuggestionList() {
            return suggestions;
        }

        public int getGroupCount() {
            return groupStarts.size();
        }

        /** The first index of the group; the list size past the groups laid out. */
        public int getGroupStart(int group) {
            return group < groupStarts.size() ? groupStarts.get(group) : suggestions.size();
        }

        public void markGroupStart(int index) {
            groupStarts.add(index);
        }

        /** Whether the group is laid out and holds candidates. */
        public boolean hasGroup(int group) {
            return group >= 0 && group + 1 < groupStarts.size() && groupStarts.get(group) < suggestions.size();
        }

        public boolean isSelectable(int index) {
            return index >= 0 && index < suggestions.size();
        }
    }

    private final InputMethodService service;
    private final StringBuilder composing = new StringBuilder();
    /** How much of the pinyin each candidate stands for. */
    private final List<Integer> candidateLengths = new ArrayList<>();
    private ChineseInputCallback callback;
    private ChineseSuggestionInfo info = new ChineseSuggestionInfo("", new ArrayList<>());

    public ChineseInputLogic(InputMethodService service) {
        this.service = service;
    }

    public void setCallback(ChineseInputCallback callback) {
        this.callback = callback;
    }

    public boolean isComposing() {
        return composing.length() > 0;
    }

    public void startInput() {
        resetComposing();
    }

    public void resetComposing() {
        composing.setLength(0);
        update();
    }

    /** Commits the candidate (an index into the candidates); the composing goes on with the pinyin left. */
    public void selectSuggestion(int index) {
        if (!info.isSelectable(index)) return;
        final InputConnection ic = service.getCurrentInputConnection();
        if (ic != null) ic.commitText(info.getSuggestionList().get(index), 1);
        composing.delete(0, candidateLengths.get(index));
        while (composing.length() > 0 && composing.charAt(0) == '\'') composing.deleteCharAt(0);
        update();
    }

    /**
     * Whether the key is for the pinyin: a letter while Chinese is typed on the alphabet keyboard,
     * and delete, the separator and space (the active candidate) while composing.
     */
    public boolean takesKey(int code) {
        if (callback == null || !callback.isInComposingState() || !VertexInputMethodManager.getInstance().isChineseSelected()) return false;
        if (code < 128 && Character.isLetter(code)) return true;
        return composing.length() > 0 && (code == Key.CODE_DELETE || code == Key.CODE_PINYIN_SEPARATOR || code == ' ');
    }

    /** A key while composing: letters and the separator add to the pinyin, delete takes off, space picks. */
    public void sendKey(Key key, int code, boolean isRepeat) {
        if (code == Key.CODE_DELETE) {
            if (composing.length() > 0) composing.setLength(composing.length() - 1);
        } else if (code == Key.CODE_PINYIN_SEPARATOR) {
            if (composing.length() > 0) composing.append('\'');
        } else if (code == ' ') {
            if (callback != null) selectSuggestion(callback.getActiveSuggestionIndex());
            return;
        } else if (Character.isLetter(code)) {
            composing.appendCodePoint(Character.toLowerCase(code));
        }
        update();
    }

    private void update() {
        final List<String> candidates = new ArrayList<>();
        candidateLengths.clear();
        PinyinDictionary.lookup(composing.toString(), candidates, candidateLengths);
        info = new ChineseSuggestionInfo(composing.toString(), candidates);
        if (callback == null) return;
        callback.updateComposing(composing.length() > 0, info, ImeStatus.COMPOSING);
        callback.updateSuggestions(info, false);
    }
}
