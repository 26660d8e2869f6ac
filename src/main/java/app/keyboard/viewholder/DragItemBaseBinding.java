/*
 * Base for a draggable language row's binding: it holds the display name, drag handle, layout set
 * name and remove button. A subclass finds the views and passes them in.
 */
package app.keyboard.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a draggable language row's views, named as their ids in viewholder_added_single.
 */
public abstract class DragItemBaseBinding extends ViewDataBinding {
    public final TextView displayName;
    public final ImageView dragIcon;
    public final TextView layoutSetName;
    public final ImageView removeBtn;

    /**
     * The four views arrive already looked up, and _localFieldCount is passed on to
     * ViewDataBinding unchanged.
     */
    protected DragItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  TextView displayName, ImageView dragIcon, TextView layoutSetName, ImageView removeBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.displayName = displayName;
        this.dragIcon = dragIcon;
        this.layoutSetName = layoutSetName;
        this.removeBtn = removeBtn;
    }
}
