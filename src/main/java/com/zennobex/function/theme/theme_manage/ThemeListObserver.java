package com.zennobex.function.theme.theme_manage;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * This is a raw Observer, and onChanged casts to List<ThemeItem>, so it must only observe that
 * type.
 */
final class ThemeListObserver<T> implements Observer {

    final ThemeAdapter adapter;

    ThemeListObserver(ThemeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(Object themes) {
        updateThemes((List<ThemeItem>) themes);
    }

    public final void updateThemes(List<ThemeItem> themes) {
        // A null list is ignored, and the adapter keeps its previous themes.
        if (themes != null) {
            adapter.setThemes(themes);
        }
    }
}
