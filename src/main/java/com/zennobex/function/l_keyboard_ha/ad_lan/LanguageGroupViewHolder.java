/*
 * Binds a group row: the group's first charset is shown as its name, and its entries are listed in
 * a nested vertical list with its own adapter. The remove button is hidden when count is at most
 * 1. Tapping the name asks to choose a layout set for the group's first layout.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.keyboard.language.binding.LanguageGroupBinding;
import app.ime.core.ImeItem;
import dictionary.ui.BaseViewHolder;
import dictionary.ui.DictionaryAdapter;

public class LanguageGroupViewHolder extends BaseViewHolder<ImeItem> {
    private LanguageGroupBinding binding;
    private DictionaryAdapter groupAdapter;

    public LanguageGroupViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bind(ImeItem item, int count) {
        // A new layout manager and adapter are made on each bind, so a recycled holder gets a
        // fresh nested list.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        binding.groupList.setLayoutManager(llm);

        binding.groupName.setText(item.getGroup().getFirstCharset());

        // The last group left can't be removed.
        if (count<=1) {
            binding.removeButton.setVisibility(View.GONE);
        } else {
            binding.removeButton.setVisibility(View.VISIBLE);
        }

        groupAdapter = new DictionaryAdapter();
        binding.groupList.setAdapter(groupAdapter);


        // The nested list shows the group's own entries, not the outer list.
        groupAdapter.setItems(item.getGroup().getEntries());

        binding.removeButton.setOnClickListener(v -> {
            if (listener==null) return;
            listener.onRemoveClicked(item);
        });

        binding.groupName.setOnClickListener(v -> {
            // Assumes the group has at least one layout, since get(0) throws on an empty list.
            listener.onChooseLayoutSet(item.getGroup().getLayouts().get(0));
        });
    }
}
