/*
 * Builds a locale row binding from an inflated root. mapBindings fills a four-slot array: the root
 * in slot 0 becomes the layout field, and the keyed views fill slots 1 to 3. No data is bound, so
 * the flag methods only record whether a rebind is pending.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class LocaleItemBinding extends LocaleItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Only slots 1 to 3 need keys; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn, 1);
        sViewsWithIds.put(R.id.displayName, 2);
        sViewsWithIds.put(R.id.localeOrLayoutName, 3);
    }

    /**
     * All bits are set until invalidateAll in the constructor sets the value to 0x1.
     */
    private long dirtyFlags = -1L;

    public LocaleItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LocaleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.RadioButton) bindings[1]
                ,(android.widget.TextView) bindings[2]
                ,(android.widget.RelativeLayout) bindings[0]
                ,(android.widget.TextView) bindings[3]
        );
        // The root doubles as the layout field, so this clears the root's tag.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the flags under the lock; with no views to update, hasPendingBindings
        // returns false afterwards until invalidateAll runs again.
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
