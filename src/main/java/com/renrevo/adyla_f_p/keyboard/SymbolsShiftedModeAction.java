package com.renrevo.adyla_f_p.keyboard;

import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

class SymbolsShiftedModeAction extends ActionMenu.Action {
    final ActionMenu owner;

    SymbolsShiftedModeAction(ActionMenu owner, String name, ActionMenu.Icon icon) {
        owner.super(name, icon);
        this.owner = owner;
    }

    @Override
    protected void run() {
        KeyboardId switcher = KeyboardSwitcher.getInstance();
        // Switches through the shared instance returned by KeyboardSwitcher.getInstance(), not
        // through the owning menu.
        switcher.onToggleKeyboard(KeyboardId.Mode.SYMBOLS_SHIFTED);
    }
}
