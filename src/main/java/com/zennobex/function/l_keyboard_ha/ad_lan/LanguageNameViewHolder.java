/*
 * Binds a row that shows only the layout's display name; count is ignored and no click handlers
 * are set.
 */
package com.zennobex.function.l_keyboard_ha.ad_lan;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.ui.keyboard.language.binding.LanguageNameBinding;
import app.ime.core.ImeItem;
import dictionary.ui.BaseViewHolder;

public class LanguageNameViewHolder extends BaseViewHolder<ImeItem> {
    private LanguageNameBinding binding;

    public LanguageNameViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void bind(ImeItem item, int count) {
        binding.nameText.setText(item.getLayout().getDisplayName());
    }
}
