/*
 * Binding for the viewholder_added_multi layout. It maps a group row's name, member list and
 * remove button from the inflated root into typed fields. The layout binds no expressions, so
 * executeBindings does nothing and no bindings are ever pending.
 */
package app.ui.keyboard.language.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

/**
 * Binding for viewholder_added_multi: a group's name, its member list and its remove button.
 */
public class LanguageGroupBinding extends ViewDataBinding {
    /**
     * View id to array slot for mapBindings. The slots 1 to 3 must match the indexes the private
     * constructor casts.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.groupName, 1);
        sViewsWithIds.put(R.id.groupList, 2);
        sViewsWithIds.put(R.id.removeButton, 3);
    }

    public final TextView groupName;
    public final RecyclerView groupList;
    public final View removeButton;

    public LanguageGroupBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 4 slots, indexes 0 to 3. The three ids take slots 1, 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LanguageGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast relies on the view with that id having the matching type in the layout; a
        // different type throws ClassCastException here.
        this.groupName = (TextView) bindings[1];
        this.groupList = (RecyclerView) bindings[2];
        this.removeButton = (View) bindings[3];
        // Clears the layout tag that DataBinderMapperImpl matched on, then stores this binding on
        // the root view.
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
