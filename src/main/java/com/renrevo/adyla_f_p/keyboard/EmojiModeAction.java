package com.renrevo.adyla_f_p.keyboard;

import com.zennobex.keyboardview.keyboard.a_2;
import com.zennobex.keyboardview.keyboard.h_2;

class EmojiModeAction extends ActionMenu.Action {
    final ActionMenu owner;

    EmojiModeAction(ActionMenu owner, String name, ActionMenu.Icon icon) {
        // Action is an inner class of ActionMenu, so the owning menu must be supplied as its
        // enclosing instance.
        owner.super(name, icon);
        this.owner = owner;
    }

    @Override
    protected void run() {
        h_2 switcher = h_2.G();
        switcher.a(a_2.a_3.EMOJI);
    }
}
