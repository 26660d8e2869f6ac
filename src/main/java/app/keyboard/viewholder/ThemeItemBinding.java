/*
 * Binds a theme list row to a theme item, its position and a listener. Each setter stores its
 * value in the base-class field, sets a dirty bit and asks for a rebind; executeBindings then
 * copies the item's name and two visibilities into the views and, on a full pass, attaches the
 * five click listeners. Every click listener is built with this handler and a source id, and
 * onClick switches on that id and calls the listener that is set at that moment with the current
 * item and position.
 */
package app.keyboard.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

import app.keyboard.callback.ThemeClickListener;

public class ThemeItemBinding extends ThemeViewHolderBaseBinding implements ThemeClickListener.ThemeClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the container needs a key; the other bound views carry the layout's own binding
        // tags, which mapBindings reads to fill slots 1 to 6.
        sViewsWithIds.put(R.id.viewholder_theme, 7);
    }

    private final android.widget.RelativeLayout rootLayout; // root
    /**
     * The bits are 0x1 for item, 0x2 for position, 0x4 for listener and 0x8 for a full rebind; the
     * value stays -1 until the constructor's invalidateAll sets 0x8.
     */
    private long dirtyFlags = -1L;
    private final View.OnClickListener deleteClickListener;
    private final View.OnClickListener settingsClickListener;
    private final View.OnClickListener contentClickListener;
    private final View.OnClickListener iconClickListener;
    private final View.OnClickListener previewClickListener;

    public ThemeItemBinding(DataBindingComponent bindingComponent, View root) {
        // There are 8 slots: the root at 0, the tagged views at 1 to 6 and the container at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ThemeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.LinearLayout) bindings[7]
                ,(android.widget.RelativeLayout) bindings[5]
                ,(android.widget.ImageButton) bindings[6]
                ,(android.widget.ImageView) bindings[1]
                ,(android.widget.TextView) bindings[2]
                ,(android.widget.RelativeLayout) bindings[3]
                ,(android.widget.ImageButton) bindings[4]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags mapBindings used to find these views, now that each view is held in a
        // field.
        this.rootLayout.setTag(null);
        this.content.setTag(null);
        this.deleteButton.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        this.previewButton.setTag(null);
        this.settingsButton.setTag(null);
        setRootTag(root);
        // listeners
        deleteClickListener = new ThemeClickListener(this, 5);
        // Each of these listeners and the delete one above carries a source id that onClick
        // switches on: 1 for the icon, 2 for the preview button, 4 for the content and 5 for
        // delete.
        settingsClickListener = new ThemeClickListener(this, 3);
        contentClickListener = new ThemeClickListener(this, 4);
        iconClickListener = new ThemeClickListener(this, 1);
        previewClickListener = new ThemeClickListener(this, 2);
        // Must follow the listener setup, because the first executeBindings attaches these
        // listeners.
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String themeItemName = null;
        // These defaults apply when the item is null: the label gets null text and both
        // visibilities stay 0, the value of View.VISIBLE, so the content and the preview button
        // show.
        int themeRowVisibility = 0;
        int themeFooterVisibility = 0;
        // Copying and clearing under the lock means a setter that runs during the pass sets its
        // bit again and gets another rebind.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.zennobex.function.theme.theme_manage.ThemeItem item = mItem; // get data
        int position = mPosition;
        com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener = mListener;

        // 0x9 combines the item bit and the full bit. Example: after only setItem the flags are
        // 0x1, and 0x1 & 0x9 is nonzero, so the item is read; after only setPosition they are 0x2,
        // and 0x2 & 0x9 is 0, so nothing is read.
        if ((dirtyFlags & 0x9L) != 0) {
            if (item != null) {
                themeItemName = item.getName();
                themeRowVisibility = item.getRowVisibility();
                themeFooterVisibility = item.getFooterVisibility();
            }
        }
        // Listeners are attached only on a full pass. Because onClick reads the fields when a
        // click happens, later position or listener changes need no reattachment.
        if ((dirtyFlags & 0x8L) != 0) {
            this.content.setOnClickListener(contentClickListener);
            this.deleteButton.setOnClickListener(deleteClickListener);
            this.icon.setOnClickListener(iconClickListener);
            this.previewButton.setOnClickListener(previewClickListener);
            this.settingsButton.setOnClickListener(settingsClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The item's row and footer visibility values go straight to setVisibility on the
            // content and the preview button.
            this.content.setVisibility(themeRowVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, themeItemName);
            this.previewButton.setVisibility(themeFooterVisibility);
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags rather than ORing them, which drops any pending 0x1; the 0x8 bit
            // alone still makes the next pass read the item and attach the listeners.
            dirtyFlags = 0x8L;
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

    @Override
    public void setItem(com.zennobex.function.theme.theme_manage.ThemeItem item) {
        // The field is written before the bit is set, so the rebind requested below reads the new
        // item.
        this.mItem = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        // Bit 0x2 drives no view update in executeBindings; the new position is used only when
        // onClick reads it.
        this.mPosition = position;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setListener(com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener) {
        // Bit 0x4 drives no view update either; onClick reads mListener on each click, so a
        // swapped listener takes effect at once.
        this.mListener = listener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Each case reads item, listener and position when the click happens; with a null listener
        // the click does nothing.
        switch(sourceId) {
            // Icon click.
            case 1: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // item
                com.zennobex.function.theme.theme_manage.ThemeItem item = mItem;
                // listener
                com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener = mListener;
                // position
                int position = mPosition;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onThemeClicked(view, item, position);
                }
                break;
            }
            // Preview button click.
            case 2: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // item
                com.zennobex.function.theme.theme_manage.ThemeItem item = mItem;
                // listener
                com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener = mListener;
                // position
                int position = mPosition;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onThemePreview(view, item, position);
                }
                break;
            }
            case 3: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // item
                com.zennobex.function.theme.theme_manage.ThemeItem item = mItem;
                // listener
                com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener = mListener;
                // position
                int position = mPosition;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onThemePreview(view, item, position);
                }
                break;
            }
            // Content row click, which makes the same call as the icon.
            case 4: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // item
                com.zennobex.function.theme.theme_manage.ThemeItem item = mItem;
                // listener
                com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener = mListener;
                // position
                int position = mPosition;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onThemeClicked(view, item, position);
                }
                break;
            }
            // Delete button click.
            case 5: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // item
                com.zennobex.function.theme.theme_manage.ThemeItem item = mItem;
                // listener
                com.zennobex.function.theme.theme_manage.ThemeAdapter.ThemeItemListener listener = mListener;
                // position
                int position = mPosition;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onThemeDeleted(view, item, position);
                }
                break;
            }
        }
    }
}
