/*
 * Declares the theme row binding: seven public view fields, three abstract setters for the item,
 * position and listener, and static inflate methods that create a binding from the theme row
 * layout. Concrete bindings store the setter values in the protected fields below and turn them
 * into view updates and click callbacks. Callers inflate through here, then call the setters
 * before the row is shown.
 */
package app.keyboard.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener;
import com.zennobex.function.theme.theme_manage.ThemeItem;

public abstract class ThemeViewHolderBaseBinding extends ViewDataBinding {

    /**
     * Keyed in the concrete binding's slot table, unlike the six views after it, which are found
     * through layout tags.
     */
    public final android.widget.LinearLayout container;
    public final android.widget.RelativeLayout content;
    public final android.widget.ImageButton deleteButton;
    public final ImageView icon;
    public final TextView label;
    public final RelativeLayout previewButton;
    public final ImageButton settingsButton;

    protected ThemeViewHolderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         android.widget.LinearLayout container, android.widget.RelativeLayout content, android.widget.ImageButton deleteButton, ImageView icon, TextView label, RelativeLayout previewButton, ImageButton settingsButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.content = content;
        this.deleteButton = deleteButton;
        this.icon = icon;
        this.label = label;
        this.previewButton = previewButton;
        this.settingsButton = settingsButton;
    }

    /**
     * Implementations store the value in the matching protected field, mark it dirty and request a
     * rebind.
     */
    public abstract void setListener(ThemeItemListener listener);

    public abstract void setItem(ThemeItem item);

    public abstract void setPosition(int position);

    /**
     * Written by the setters and read both during binding and on each click.
     */
    protected ThemeItem mItem;
    protected int mPosition;
    protected ThemeItemListener mListener;


    /**
     * Passes the default component registered with DataBindingUtil to the overload below.
     */
    public static ThemeViewHolderBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ThemeViewHolderBaseBinding inflate(LayoutInflater inflater,
                                                     ViewGroup root, boolean attachToRoot,
                                                     Object component) {
        // The cast requires the binding created for this layout to extend this class; otherwise it
        // throws ClassCastException.
        return (ThemeViewHolderBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.viewholder_theme,
                root, attachToRoot, component);
    }


}
