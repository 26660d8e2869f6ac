/*
 * Drives drag-to-reorder for the language list. ItemTouchHelper calls onMove for each step while a
 * row is dragged, and each step moves the row in the adapter at once. The first start position and
 * the latest target are remembered, and clearView reports the whole move once through notifyMoved
 * when the gesture ends. The adapter decides whether drag and swipe are enabled.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dictionary.ui.DictionaryAdapter;

public class LanguageDragCallback extends ItemTouchHelper.Callback {
    private final DictionaryAdapter adapter;

    public LanguageDragCallback(DictionaryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * -1 means no drag in progress; clearView resets both after every gesture.
     */
    private int fromPosition=-1, toPosition=-1;


    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // The row must be dragged over 75% of the other row's size before a move is counted.
        return 0.75f;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isSwipeEnabled();
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag and horizontal swipe are allowed, subject to the enabled checks above.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only the first onMove of a gesture sets fromPosition: dragging row 2 over 3 then 4 keeps
        // from=2 and ends with to=4.
        if (fromPosition==-1)
            fromPosition = source.getAdapterPosition();

        toPosition = target.getAdapterPosition();

        // Moving each step keeps the list in line with the finger while the gesture is still
        // going.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // viewHolder is null when the state returns to idle, so there is nothing to mark.
        if (viewHolder == null) return;
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            viewHolder.itemView.setSelected(true);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reports only when a move happened and the net position changed: a drag 2→3→2 ends with
        // from=to=2 and reports nothing.
        if (fromPosition!=-1 && toPosition!=-1) {
            if (fromPosition != toPosition) {
                adapter.notifyMoved(fromPosition, toPosition);
            }
        }
        fromPosition=-1;
        toPosition=-1;
        viewHolder.itemView.setSelected(false);
    }
}
