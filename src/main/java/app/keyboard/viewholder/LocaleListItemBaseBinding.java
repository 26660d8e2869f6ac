/*
 * Holds the radio button, the two text views and the container of a locale list row as public
 * final fields. A subclass supplies them already cast, and the first three arguments go straight
 * to ViewDataBinding.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LocaleListItemBaseBinding extends ViewDataBinding {

    public final android.widget.RadioButton btn;
    public final android.widget.TextView displayName;
    /**
     * Filled with the binding's root view by the subclass.
     */
    public final android.widget.RelativeLayout layout;
    public final android.widget.TextView localeOrLayoutName;

    protected LocaleListItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        android.widget.RadioButton btn, android.widget.TextView displayName, android.widget.RelativeLayout layout, android.widget.TextView localeOrLayoutName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btn = btn;
        this.displayName = displayName;
        this.layout = layout;
        this.localeOrLayoutName = localeOrLayoutName;
    }


}
