/*
 * Menu action that, when run, toggles the keyboard into emoji mode through the instance
 * KeyboardSwitcher.getInstance returns.
 */
package com.renrevo.adyla_f_p.keyboard;

import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

class EmojiModeAction extends ActionMenu.Action {
    final ActionMenu owner;

    EmojiModeAction(ActionMenu owner, String name, ActionMenu.Icon icon) {
        // Action is an inner class of ActionMenu, so it needs an enclosing owner instance.
        owner.super(name, icon);
        this.owner = owner;
    }

    @Override
    protected void run() {
        KeyboardId switcher = KeyboardSwitcher.getInstance();
        switcher.onToggleKeyboard(KeyboardId.Mode.EMOJI);
    }
}
