/*
 * RecyclerView adapter that shows a list of keys as square cells, each handled by an
 * EmojiRecentViewHolder that forwards its touches to the listener given here.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zennobex.keyboardview.keyboard.Key;

import java.util.ArrayList;
import java.util.List;

public class EmojiRecentAdapter extends RecyclerView.Adapter<EmojiRecentViewHolder> {

    private List<Key> keys = new ArrayList<>();
    private EmojiPageKeyboardView.OnKeyEventListener mListener;
    private int mItemSize;

    public EmojiRecentAdapter(EmojiPageKeyboardView.OnKeyEventListener listener, int itemSize) {
        mListener = listener;
        mItemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(EmojiRecentViewHolder holder, int position) {
        holder.bind(keys.get(position));
    }

    /**
     * Keeps the given list itself and calls no notify method, so the RecyclerView shows the change
     * only after the caller notifies it.
     */
    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    @Override
    public EmojiRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(EmojiRecentViewHolder.ITEM_LAYOUT, parent, false);
        // resize the cell
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Width and height both take mItemSize, giving square cells.
        params.width = params.height = mItemSize;
        itemView.setLayoutParams(params);
        // create the view holder
        EmojiRecentViewHolder holder = new EmojiRecentViewHolder(itemView);
        // The tag lets code holding only the item view reach its holder.
        itemView.setTag(holder);
        holder.setListener(mListener);
        return holder;
    }

    /**
     * Affects only holders created afterwards; existing cells keep the size set in
     * onCreateViewHolder.
     */
    public void setItemSize(int itemSize) {
        this.mItemSize = itemSize;
    }
}
