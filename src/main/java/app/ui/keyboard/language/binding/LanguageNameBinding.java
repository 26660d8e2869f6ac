/*
 * Data binding for a layout row holding one text view with the id nameText; it observes no fields
 * and evaluates no expressions, so it only hands that view out.
 */
package app.ui.keyboard.language.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

/**
 * Binding for a row that shows one language's name, no expressions.
 */
public class LanguageNameBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // mapBindings puts the view with this id into slot 1 of the array it returns, which the
        // private constructor then reads.
        sViewsWithIds.put(R.id.nameText, 1);
    }

    public final TextView nameText;

    public LanguageNameBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private LanguageNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why executeBindings has nothing to do.
        super(bindingComponent, root, 0);
        this.nameText = (TextView) bindings[1];
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
