/*
 * Binding for the activity_language_added layout. It maps the language list and add button from
 * the inflated root into typed fields. The layout holds no expressions, so there is nothing to run
 * or keep pending.
 */
package app.ui.keyboard.language.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

/**
 * Binding for activity_language_added: the language list and the add button, no expressions.
 */
public class ActivityLanguageAddedBinding extends ViewDataBinding {
    /**
     * Maps a view id to its slot in the array that mapBindings fills. Slot numbers must match the
     * indexes read in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.languageList, 1);
        sViewsWithIds.put(R.id.addButton, 2);
    }

    public final RecyclerView languageList;
    public final View addButton;

    public ActivityLanguageAddedBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 3 slots, indexes 0 to 2. The two ids occupy slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityLanguageAddedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.languageList = (RecyclerView) bindings[1];
        this.addButton = (View) bindings[2];
        // Clears the layout tag that DataBinderMapperImpl matched on, then stores this binding on
        // the root view.
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Empty, as the layout binds no expressions.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
