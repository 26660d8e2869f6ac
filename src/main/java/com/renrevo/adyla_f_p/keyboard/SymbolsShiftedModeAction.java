package com.renrevo.adyla_f_p.keyboard;

import com.zennobex.keyboardview.keyboard.a_2;
import com.zennobex.keyboardview.keyboard.h_2;

class SymbolsShiftedModeAction extends ActionMenu.Action {
    final ActionMenu owner;

    SymbolsShiftedModeAction(ActionMenu owner, String name, ActionMenu.Icon icon) {
        owner.super(name, icon);
        this.owner = owner;
    }

    @Override
    protected void run() {
        h_2 switcher = h_2.G();
        // Switches through the shared instance returned by G(), not through the owning menu.
        switcher.a(a_2.a_3.SYMBOLS_SHIFTED);
    }
}
