/*
 * Gives the name to show for a layout set. A single lazily built instance reads two string arrays
 * from resources once, and a set's position in one array picks its name in the other.
 */
package app.core.language;

import android.content.res.Resources;

import app.ime.core.ResourceIds;

import com.renrevo.adyla_f_p.TestApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The display names of the layout sets ("qwerty" is "QWERTY").
 */
public final class KeyboardLayoutNames {
    private static KeyboardLayoutNames instance;
    private final List<String> layoutSets;
    private final String[] names;

    private KeyboardLayoutNames(Resources res) {
        // The two arrays are used as parallel lists: index i of predefined_layouts pairs with
        // index i of predefined_layout_display_names.
        layoutSets = Arrays.asList(res.getStringArray(ResourceIds.predefined_layouts));
        names = res.getStringArray(ResourceIds.predefined_layout_display_names);
    }

    /**
     * Synchronized so two first callers cannot build two instances. The resources are read on the
     * first call only.
     */
    public static synchronized KeyboardLayoutNames getInstance() {
        if (instance == null) {
            instance = new KeyboardLayoutNames(TestApplication.getInstance().getResources());
        }
        return instance;
    }

    /**
     * An unknown layout set is shown under its own name.
     */
    public String getDisplayName(String layoutSet) {
        int i = layoutSets.indexOf(layoutSet);
        // For example, if "qwerty" sits at index 0, names[0] is returned.
        return i < 0 ? layoutSet : names[i];
    }
}
