package com.zennobex.inputmethod.latin.engine.chinese;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

import com.zennobex.keyboardview.keyboard.Key;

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
    private ChineseInputCallback callback;
    private ChineseSuggestionInfo info = new ChineseSuggestionInfo("", new ArrayList<>());

    public ChineseInputLogic(InputMethodService service) {
        this.service = service;
    }

    public void setCallback(ChineseInputCallback callback) {
        this.callback = callback;
    }

    public void startInput() {
        resetComposing();
    }

    public void resetComposing() {
        composing.setLength(0);
        update();
    }

    /** Commits the candidate (an index into the candidates) and ends the composing. */
    public void selectSuggestion(int index) {
        if (!info.isSelectable(index)) return;
        final InputConnection ic = service.getCurrentInputConnection();
        if (ic != null) ic.commitText(info.getSuggestionList().get(index), 1);
        resetComposing();
    }

    /** A key while composing: letters and the separator add to the pinyin, delete takes off. */
    public void sendKey(Key key, int code, boolean isRepeat) {
        if (code == Key.CODE_DELETE) {
            if (composing.length() > 0) composing.setLength(composing.length() - 1);
        } else if (code == Key.CODE_PINYIN_SEPARATOR) {
            if (composing.length() > 0) composing.append('\'');
        } else if (Character.isLetter(code)) {
            composing.appendCodePoint(Character.toLowerCase(code));
        }
        update();
    }

    private void update() {
        info = new ChineseSuggestionInfo(composing.toString(), new ArrayList<>());
        if (callback == null) return;
        callback.updateComposing(composing.length() > 0, info, ImeStatus.COMPOSING);
        callback.updateSuggestions(info, false);
    }
}
