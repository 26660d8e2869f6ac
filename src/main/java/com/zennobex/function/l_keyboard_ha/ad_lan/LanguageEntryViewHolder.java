package com.zennobex.function.l_keyboard_ha.ad_lan;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.keyboard.viewholder.DragItemBaseBinding;
import app.ime.core.ImeItem;
import dictionary.ui.BaseViewHolder;

/**
 * Row with name, summary and a remove button for one layout.
 */
public class LanguageEntryViewHolder extends BaseViewHolder<ImeItem> {
    public View itemView;
    private DragItemBaseBinding binding;

    public LanguageEntryViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
        this.itemView = itemView;
    }

    @Override
    public void bind(ImeItem item, int position) {
        binding.nameText.setText(item.getLayout().getName());
        binding.summaryText.setText(item.getLayout().getSummary());

        // Only position 1 hides the remove button here, unlike the group row, which hides it at 0
        // and 1.
        if (position==1)
            binding.removeButton.setVisibility(View.GONE);
        else
            binding.removeButton.setVisibility(View.VISIBLE);

        binding.removeButton.setOnClickListener(v -> {
            if (listener==null) return;
            listener.onItemClicked(item);
        });


        itemView.setOnClickListener(v -> {
            listener.onItemAdded(item.getLayout());
        });

    }
}
