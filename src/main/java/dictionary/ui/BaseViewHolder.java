/*
 * Base for the list's view holders: subclasses render one item through bind, which also receives
 * the total item count, and can use the action listener and language switcher set from outside.
 */
package dictionary.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennobex.function.l_keyboard_ha.sw_lan.LanguageSwitcher;

public abstract class BaseViewHolder<E> extends RecyclerView.ViewHolder {
    protected ItemActionListener listener;
    protected LanguageSwitcher chooser;

    public abstract void bind(E data, int count);

    public BaseViewHolder(View view) {
        super(view);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setChooser(LanguageSwitcher chooser) {
        this.chooser = chooser;
    }

}
