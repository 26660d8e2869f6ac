/*
 * Each theme cell is sized when its holder is made, and bind then fills it through data binding.
 */
package com.zennobex.function.theme.theme_manage;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.viewholder.ThemeViewHolderBaseBinding;

/** Holds a theme row's binding; the row takes the adapter's cell size. */
public final class ThemeViewHolder extends RecyclerView.ViewHolder {
    private final ThemeViewHolderBaseBinding binding;

    public ThemeViewHolder(ThemeViewHolderBaseBinding binding, int width, int height) {
        super(binding.getRoot());
        this.binding = binding;
        // Sets the container's existing layout params in place to the cell size the adapter passes
        // in.
        final ViewGroup.LayoutParams params = binding.container.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    public void bind(ThemeItem item, ThemeAdapter.ThemeItemListener listener, int position) {
        binding.setItem(item);
        binding.setListener(listener);
        binding.setPosition(position);
        // Applies the bindings now rather than on the next frame, so a recycled row never shows
        // the previous theme.
        binding.executePendingBindings();
    }
}
