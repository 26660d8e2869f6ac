/*
 * Binds a radio row from an inflated root. mapBindings fills three slots: the root in slot 0
 * becomes the layout field, and the button and name text fill slots 1 and 2. No data is bound, so
 * the flag methods just record whether a rebind is pending.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class RadioItemBinding extends RadioItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Keys for slots 1 and 2; the root in slot 0 needs none.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn, 1);
        sViewsWithIds.put(R.id.displayName, 2);
    }

    /**
     * -1 until the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    public RadioItemBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 3 covers the root plus the two keyed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RadioItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.RadioButton) bindings[1]
                ,(android.widget.TextView) bindings[2]
                ,(android.widget.RelativeLayout) bindings[0]
        );
        // The layout field is the root, so this clears the root's tag before setRootTag stores the
        // binding on it.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags under one lock keeps a concurrent invalidateAll from being
        // lost.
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
