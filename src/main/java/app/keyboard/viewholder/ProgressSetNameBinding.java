/*
 * Binds a progress row whose layout has no data variables. mapBindings fills five slots: the root
 * in slot 0 is kept here, and the four keyed views in slots 1 to 4 go to the base class. The flag
 * methods only record that a rebind is pending, because executeBindings sets nothing on the views.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public class ProgressSetNameBinding extends ProgressItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The slot order is not the base constructor's argument order: the text views sit in slots
        // 3 and 4 and the progress bar in slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkIcon, 1);
        sViewsWithIds.put(R.id.loading_progress_bar, 2);
        sViewsWithIds.put(R.id.displayName, 3);
        sViewsWithIds.put(R.id.layoutSetName, 4);
    }

    private final android.widget.RelativeLayout rootLayout;
    /**
     * Reads dirty on every bit until the constructor's invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1L;

    public ProgressSetNameBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 5 covers the root and the four keyed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ProgressSetNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.ImageView) bindings[1]
                ,(android.widget.TextView) bindings[3]
                ,(android.widget.TextView) bindings[4]
                ,(android.widget.ProgressBar) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, then lets setRootTag store this binding on the root view.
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
