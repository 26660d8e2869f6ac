/*
 * Callbacks from list rows to their screen: choosing, reordering, picking a layout and removing a
 * language.
 */
package dictionary.ui;

import app.ime.core.ImeItem;
import app.ime.core.KeyboardLayout;

public interface ItemActionListener {
    void onLanguageChosen(ImeItem item);

    void onItemMoved(int fromPosition, int toPosition);

    void onChooseLayoutSet(KeyboardLayout layout);

    void onRemoveClicked(ImeItem item);
}
