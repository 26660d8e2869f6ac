/*
 * Holds the four views of a progress row (check icon, two text views and a progress bar) as public
 * final fields. A subclass passes them in already cast, and the base ViewDataBinding receives the
 * first three arguments.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressItemBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView checkIcon;

    public final android.widget.TextView displayName;

    public final android.widget.TextView layoutSetName;

    /**
     * Filled from slot 2 of the subclass's binding array.
     */
    public final android.widget.ProgressBar loadingProgressBar;

    protected ProgressItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      android.widget.ImageView checkIcon, android.widget.TextView displayName, android.widget.TextView layoutSetName, android.widget.ProgressBar loadingProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkIcon = checkIcon;
        this.displayName = displayName;
        this.layoutSetName = layoutSetName;
        this.loadingProgressBar = loadingProgressBar;
    }
}
