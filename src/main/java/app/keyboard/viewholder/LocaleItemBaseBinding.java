/*
 * Holds the four views of a locale row as public final fields so row code can reach them without
 * lookups. A subclass passes them in already cast, and the first three arguments go straight to
 * ViewDataBinding.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LocaleItemBaseBinding extends ViewDataBinding {

    public final android.widget.RadioButton btn;

    public final android.widget.TextView displayName;

    /**
     * The subclass passes the binding's root view here, so this field and the root are the same
     * view.
     */
    public final android.widget.RelativeLayout layout;

    public final android.widget.TextView localeOrLayoutName;

    protected LocaleItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    android.widget.RadioButton btn, android.widget.TextView displayName, android.widget.RelativeLayout layout, android.widget.TextView localeOrLayoutName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btn = btn;
        this.displayName = displayName;
        this.layout = layout;
        this.localeOrLayoutName = localeOrLayoutName;
    }
}
