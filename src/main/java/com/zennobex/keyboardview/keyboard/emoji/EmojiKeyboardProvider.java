/*
 * Lays the emoji out as pages of COLUMNS x ROWS keys. For each category, firstPages holds the
 * pager position of its first page, and each page's keyboard is built from its slice of that
 * category's emoji the first time it is asked for. The recents page, at position 0, is built at
 * construction, takes over the recents of an earlier provider, and decides which page opens first.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.SparseArray;

import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardIdentity;
import com.zennobex.keyboardview.keyboard.KeyboardSet;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyVisualAttributes;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;

import keyboard.theme.ThemeEntry;

import java.util.Arrays;
import java.util.List;

/**
 * The pages of the emoji palette: the recents page first, then each category's emoji on as many
 * pages as they fill. Category 0 is the recents; a page's element id is MODE_RECENTS + category.
 */
final class EmojiKeyboardProvider {
    /**
     * Base of the element ids: the page of category c gets MODE_RECENTS + c, so the recents get
     * 10.
     */
    static final int MODE_RECENTS = 10;
    /**
     * 8 x 3 gives 24 emoji per page.
     */
    static final int COLUMNS = 8, ROWS = 3;
    private static final int[] CATEGORIES = {R.array.emoji_eight_smiley_people, R.array.emoji_eight_animals_nature,
            R.array.emoji_eight_food_drink, R.array.emoji_eight_travel_places, R.array.emoji_eight_activity,
            R.array.emoji_eight_objects, R.array.emoji_eight_symbols, R.array.emoji_eight_flags, R.array.emoji_emoticons};

    final int width, height;
    private final KeyVisualAttributes visualAttributes;
    private final IconSet iconSet;
    /**
     * Index 0 is the recents and is always empty here; each index c from 1 holds the resource
     * array CATEGORIES[c - 1].
     */
    private final String[][] emoji = new String[CATEGORIES.length + 1][];
    private final String recentsLabel;
    /** The first page of each category, and after the last one the page count. */
    private final int[] firstPages = new int[CATEGORIES.length + 2];
    /**
     * Keyed by pager position; a page is built the first time it is asked for and then reused.
     */
    private final SparseArray<EmojiKeyboard> keyboards = new SparseArray<>();
    private final EmojiKeyboard recents;
    private int currentPage;

    /** Pages of width x height; the recents of an earlier provider (or null) are kept. */
    EmojiKeyboardProvider(Context context, int width, int height, KeyVisualAttributes visualAttributes,
                          IconSet iconSet, EmojiKeyboardProvider previous) {
        this.width = width;
        this.height = height;
        this.visualAttributes = visualAttributes;
        this.iconSet = iconSet;
        recentsLabel = context.getString(R.string.emoji_tab_recents);
        emoji[0] = new String[0];
        for (int c = 1; c < emoji.length; c++) emoji[c] = context.getResources().getStringArray(CATEGORIES[c - 1]);
        for (int c = 0; c < emoji.length; c++) {
            // Ceiling division with a minimum of one page: 50 emoji at 24 per page give (50 + 23)
            // / 24 = 3 pages, and the empty recents still get 1. firstPages[0] stays 0, so the
            // recents start at page 0.
            firstPages[c + 1] = firstPages[c] + Math.max(1, (emoji[c].length + COLUMNS * ROWS - 1) / (COLUMNS * ROWS));
        }
        // Built through the cache, so later lookups of position 0 return this same keyboard.
        recents = getKeyboardFromPagePosition(getRecentTabId());
        if (previous != null) {
            final List<Key> keys = previous.recents.getSortedKeys();
            // Walks the old recents from last to first, so that adding each one to the front
            // rebuilds the same order.
            for (int i = keys.size() - 1; i >= 0; i--) recents.addKeyFirst(keys.get(i));
        }
        // With no recents, the palette opens on the first page of category 1.
        currentPage = recents.getSortedKeys().isEmpty() ? firstPages[1] : getRecentTabId();
    }

    int getTotalPageCount() {
        return firstPages[emoji.length];
    }

    EmojiKeyboard getKeyboardFromPagePosition(int position) {
        EmojiKeyboard keyboard = keyboards.get(position);
        if (keyboard == null) {
            final int category = getCategoryOfPage(position);
            final List<String> all = Arrays.asList(emoji[category]);
            // Offset into the category: its second page, firstPages[c] + 1, starts at emoji 24.
            final int from = (position - firstPages[category]) * COLUMNS * ROWS;
            final ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();
            keyboard = new EmojiKeyboard(newParams(MODE_RECENTS + category), COLUMNS, ROWS,
                    all.subList(from, Math.min(all.size(), from + COLUMNS * ROWS)),
                    theme == null ? 0 : theme.getType(), theme == null ? 0 : theme.getId());
            keyboards.put(position, keyboard);
        }
        return keyboard;
    }

    private KeyboardParams newParams(int mode) {
        final KeyboardParams params = new KeyboardParams();
        params.mId = new KeyboardIdentity(mode, null, KeyboardSet.MODE_TEXT, null);
        params.mOccupiedWidth = params.mBaseWidth = width;
        params.mOccupiedHeight = height;
        params.mDefaultKeyWidth = width / COLUMNS;
        // The row height also serves as the most common key height and the text size base.
        params.mDefaultRowHeight = params.mMostCommonKeyHeight = params.mTextSizeBase = height / ROWS;
        params.mKeyVisualAttributes = visualAttributes;
        params.mIconsSet = iconSet;
        return params;
    }

    EmojiKeyboard getRecentKeyboard() {
        return recents;
    }

    /** The pager position of the recents page. */
    int getRecentTabId() {
        return 0;
    }

    boolean isInRecentTab() {
        return currentPage == getRecentTabId();
    }

    int getCurrentPage() {
        return currentPage;
    }

    void setCurrentPage(int position) {
        currentPage = position;
    }

    int getCategoryCount() {
        return emoji.length;
    }

    int getCategoryOfPage(int position) {
        // Finds the first category whose next first page lies past the position; the position must
        // be below the total page count, or the scan runs past the array.
        int category = 0;
        while (firstPages[category + 1] <= position) category++;
        return category;
    }

    int getFirstPage(int category) {
        return firstPages[category];
    }

    /** What the category's tab shows: its first emoji. */
    String getTabLabel(int category) {
        // The recents tab shows a string resource, and every other tab shows its category's first
        // emoji.
        return category == 0 ? recentsLabel : emoji[category][0];
    }
}
