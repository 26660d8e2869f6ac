/*
 * Routes observer callbacks through updateThemes, which drops null emissions so the adapter keeps
 * its last list.
 */
package com.zennobex.function.theme.theme_manage;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Hands each new theme list to the adapter.
 */
final class ThemeListObserver implements Observer<List<ThemeItem>> {

    final ThemeAdapter adapter;

    ThemeListObserver(ThemeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(List<ThemeItem> themes) {
        updateThemes(themes);
    }

    public final void updateThemes(List<ThemeItem> themes) {
        // Passing null on would leave the adapter holding a null list, and getItemCount would
        // throw.
        if (themes != null) {
            adapter.setThemes(themes);
        }
    }
}
