package com.zennobex.function.l_keyboard_ha.ch_lan;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.ime.core.ImeItem;
import app.ui.keyboard.language.binding.LanguageNameBinding;
import dictionary.ui.BaseViewHolder;

/**
 * Row of a language that can be added. A tap takes it off the list to choose from, which adds it.
 */
public class LanguageChooseViewHolder extends BaseViewHolder<ImeItem> {
    private LanguageNameBinding binding;

    public LanguageChooseViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bind(ImeItem item, int count) {
        binding.nameText.setText(item.getLayout().getDisplayName());
        itemView.setOnClickListener(v -> listener.onLanguageChosen(item));
    }
}
