/*
 * Binds a drag-list row whose layout has no data variables. The constructor collects the row's
 * views into a slot array, passes four of them to the base class and keeps the root for itself.
 * The dirty-flag methods only record whether a rebind is due, because executeBindings writes
 * nothing to the views.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class DragSetNameBinding extends DragItemBaseBinding {

    /**
     * With no included layouts, mapBindings resolves only the root and the keyed views below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each key is tied to a slot in the array that mapBindings fills; slot 0 belongs to the
        // root, so these slots run from 1 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drag_icon, 1);
        sViewsWithIds.put(R.id.removeBtn, 2);
        sViewsWithIds.put(R.id.displayName, 3);
        sViewsWithIds.put(R.id.layoutSetName, 4);
    }

    private final android.widget.RelativeLayout rootLayout;
    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * 0x1.
     */
    private long dirtyFlags = -1L;

    public DragSetNameBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the slot count: the root plus the four keyed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DragSetNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.TextView) bindings[3]
                ,(android.widget.ImageView) bindings[1]
                ,(android.widget.TextView) bindings[4]
                ,(android.widget.ImageView) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings read on the root, then stores this binding on the root
        // so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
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
