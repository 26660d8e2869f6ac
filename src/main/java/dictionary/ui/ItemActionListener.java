package dictionary.ui;

import app.ime.core.ImeItem;
import app.ime.core.KeyboardLayout;

public interface ItemActionListener {
    void onItemRemoved(ImeItem item);

    void onItemMoved(int fromPosition, int toPosition);

    void onItemAdded(KeyboardLayout layout);

    void onItemClicked(ImeItem item);
}
