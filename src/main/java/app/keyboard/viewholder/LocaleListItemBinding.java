/*
 * Builds a locale list row binding. The inflated root goes into slot 0 and becomes the layout
 * field, and three keyed views fill slots 1 to 3. No data is bound, so the flag methods only track
 * whether a rebind has been requested since the last pass.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class LocaleListItemBinding extends LocaleListItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is reserved for the root, so the keys start at slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn, 1);
        sViewsWithIds.put(R.id.displayName, 2);
        sViewsWithIds.put(R.id.localeOrLayoutName, 3);
    }

    /**
     * -1 marks everything dirty until the constructor's invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1L;

    public LocaleListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LocaleListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.RadioButton) bindings[1]
                ,(android.widget.TextView) bindings[2]
                ,(android.widget.RelativeLayout) bindings[0]
                ,(android.widget.TextView) bindings[3]
        );
        // The layout field is the root from slot 0, so this clears the root's tag.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and zeroes the flags in one locked step so that a concurrent invalidateAll is not
        // lost; no views are updated.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
