/*
 * Binds theme items into ThemeViewHolders that all share one size, computed once from the screen
 * width. The width leaves room for two items per row and three gaps of the dimension spacing.
 * Every holder receives the same listener, and setThemes swaps the whole list and redraws.
 */
package com.zennobex.function.theme.theme_manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.viewholder.ThemeViewHolderBaseBinding;
import app.ui.util.DisplayUtils;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView theme list adapter.
 */
public final class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
    /**
     * Stateless holder; its constructor ignores the marker argument.
     */
    public static final ThemeAdapterCompanion Companion = new ThemeAdapterCompanion(null);
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives.
     */
    private List<ThemeItem> themes;
    private final int itemWidth;
    private final int itemHeight;
    private final ThemeItemListener listener;
    private final Context context;

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ThemeViewHolder holder, int position) {
        holder.bind(this.themes.get(position), this.listener, position);
    }

    /**
     * Keeps the caller's list rather than copying it and redraws every row.
     */
    public final void setThemes(@NotNull List<ThemeItem> themes) {
        this.themes = themes;
        this.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        ThemeViewHolderBaseBinding binding = ThemeViewHolderBaseBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        // Every holder gets the same precomputed width and height.
        return new ThemeViewHolder(binding, this.itemWidth, this.itemHeight);
    }

    public interface ThemeItemListener {
        void onItemClicked(@NotNull View view, int position);

        void onThemeClicked(@NotNull View view, @NotNull ThemeItem theme, int position);

        void onThemePreview(@NotNull View view, @NotNull ThemeItem theme, int position);

        void onThemeChecked(@NotNull CompoundButton button, boolean isChecked);

        void onThemeDeleted(@NotNull View view, @NotNull ThemeItem theme, int position);
    }

    public ThemeAdapter(@NotNull Context context, @NotNull ThemeItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.themes = new ArrayList<>();
        int horizontalSpacing = this.context.getResources().getDimensionPixelSize(R.dimen.theme_manage_item_decoration_width);
        // Example: a screen 1080 px wide with 24 px spacing gives (1080 - 72) / 2 = 504 px. The
        // height is then (int)(504 * 0.8) = 403 px.
        this.itemWidth = (DisplayUtils.getScreenWidth(this.context) - horizontalSpacing * 3) / 2;
        this.itemHeight = (int)(this.itemWidth * 0.8F);
    }

    /**
     * Companion object for [ThemeAdapter] class
     */
    public static final class ThemeAdapterCompanion {
        private ThemeAdapterCompanion() {
        }

        public ThemeAdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
