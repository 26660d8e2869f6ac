/*
 * Picks the binding class for an inflated root view by matching its layout tag, so each layout
 * gets its own binding object. Tags carry the layout name with a "_0" suffix. Two layouts,
 * viewholder_added_child and viewholder_choose_single, share LanguageNameBinding.
 */
package androidx.databinding;

import android.view.View;

import app.keyboard.viewholder.DragSetNameBinding;
import app.keyboard.viewholder.ThemeItemBinding;
import app.ui.keyboard.language.binding.ActivityLanguageAddedBinding;
import app.ui.keyboard.language.binding.LanguageGroupBinding;
import app.ui.keyboard.language.binding.LanguageNameBinding;

/**
 * The app's binding layouts and their binding classes, found by the root view's layout tag.
 */
class DataBinderMapperImpl {
    /**
     * A layout tag not listed here, including a null tag, makes the method throw
     * IllegalArgumentException, so a new binding layout needs its own case.
     */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, String tag) {
        switch (tag) {
            case "layout/activity_language_added_0":
                return new ActivityLanguageAddedBinding(component, root);
            case "layout/viewholder_added_single_0":
                return new DragSetNameBinding(component, root);
            case "layout/viewholder_added_multi_0":
                return new LanguageGroupBinding(component, root);
            case "layout/viewholder_added_child_0":
            case "layout/viewholder_choose_single_0":
                return new LanguageNameBinding(component, root);
            case "layout/viewholder_theme_0":
                return new ThemeItemBinding(component, root);
            default:
                throw new IllegalArgumentException("The tag for " + tag + " is invalid");
        }
    }
}
