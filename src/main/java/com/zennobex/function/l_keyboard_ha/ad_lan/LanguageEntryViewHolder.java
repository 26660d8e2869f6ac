/*
 * Binds one language row: shows the layout's display name and layout set label, hides the remove
 * button when it is the only row, and sends remove clicks and row taps to the inherited listener.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.keyboard.viewholder.DragItemBaseBinding;
import app.ime.core.ImeItem;
import dictionary.ui.BaseViewHolder;

public class LanguageEntryViewHolder extends BaseViewHolder<ImeItem> {
    private DragItemBaseBinding binding;

    public LanguageEntryViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bind(ImeItem item, int count) {
        binding.displayName.setText(item.getLayout().getDisplayName());
        binding.layoutSetName.setText(item.getLayout().getLayoutSetLabel());

        // The last language left can't be removed.
        if (count==1)
            binding.removeBtn.setVisibility(View.GONE);
        else
            binding.removeBtn.setVisibility(View.VISIBLE);

        binding.removeBtn.setOnClickListener(v -> {
            // Remove clicks are ignored when no listener is set.
            if (listener==null) return;
            listener.onRemoveClicked(item);
        });


        itemView.setOnClickListener(v -> {
            // Tapping the row asks to choose a layout set for this row's layout.
            listener.onChooseLayoutSet(item.getLayout());
        });

    }
}
