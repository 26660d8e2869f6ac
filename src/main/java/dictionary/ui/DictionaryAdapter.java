/*
 * Shows ImeItem rows in a RecyclerView, picking one of four view holder kinds from each item's
 * view type and binding it with the item and the list size. setItems replaces the whole list,
 * while moveItem reorders it in place during a drag; notifyMoved then forwards the move to the
 * listener. Dragging is reported as enabled and swiping as disabled.
 */
package dictionary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ime.core.ImeItem;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.function.l_keyboard_ha.ad_lan.LanguageEntryViewHolder;
import com.zennobex.function.l_keyboard_ha.ad_lan.LanguageGroupViewHolder;
import com.zennobex.function.l_keyboard_ha.ad_lan.LanguageNameViewHolder;
import com.zennobex.function.l_keyboard_ha.ch_lan.LanguageChooseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends RecyclerView.Adapter<BaseViewHolder<ImeItem>> {
    private List<ImeItem> items;
    private ItemActionListener listener;

    public DictionaryAdapter() {
        items = new ArrayList<>();
    }

    public DictionaryAdapter(ItemActionListener listener) {
        items = new ArrayList<>();
        this.listener = listener;
    }

    private BaseViewHolder createChildHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_added_child, parent, false);
        // Child rows get no listener, unlike the other three kinds.
        BaseViewHolder holder = new LanguageNameViewHolder(view);
        // Each inflated view keeps its holder in its tag.
        view.setTag(holder);
        return holder;
    }

    private BaseViewHolder createMultiHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_added_multi, parent, false);
        BaseViewHolder holder = new LanguageGroupViewHolder(view);
        view.setTag(holder);
        holder.setListener(listener);
        return holder;
    }

    private BaseViewHolder createSingleHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_added_single, parent, false);
        BaseViewHolder holder = new LanguageEntryViewHolder(view);
        view.setTag(holder);
        holder.setListener(listener);
        return holder;
    }

    private BaseViewHolder createChooseHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_choose_single, parent, false);
        BaseViewHolder holder = new LanguageChooseViewHolder(view);
        view.setTag(holder);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<ImeItem> holder, int position) {
        holder.bind(items.get(position), getItemCount());
    }

    /**
     * The given list is used as is, so later moveItem calls also change the caller's list.
     */
    public void setItems(List<ImeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public BaseViewHolder<ImeItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 single entry, 1 group, 2 choose row, 3 child; any other value falls back
        // to the single entry holder.
        switch (viewType) {
            case 0:
                return createSingleHolder(parent);

            case 1:
                return createMultiHolder(parent);

            case 2:
                return createChooseHolder(parent);

            case 3:
                return createChildHolder(parent);

            default:
                break;
        }
        return createSingleHolder(parent);
    }

    /**
     * Moving down removes first and then inserts. Moving up inserts first, which pushes the old
     * item one place later, hence oldPosition + 1. Example: [A, B, C] moving 2 to 0 gives [C, A,
     * B, C] after the insert and [C, A, B] after removing index 3.
     */
    public void moveItem(int oldPosition, int newPosition) {
        ImeItem item = items.get(oldPosition);
        if (oldPosition < newPosition) {
            items.remove(oldPosition);
            items.add(newPosition, item);
        } else {
            items.add(newPosition, item);
            items.remove(oldPosition + 1);
        }
        notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * Requires an adapter built with a listener; the no-argument constructor leaves it null.
     */
    public void notifyMoved(int fromPosition, int toPosition) {
        listener.onItemMoved(fromPosition, toPosition);
    }

    public boolean isDragEnabled() {
        return true;
    }

    public boolean isSwipeEnabled() {
        return false;
    }
}
