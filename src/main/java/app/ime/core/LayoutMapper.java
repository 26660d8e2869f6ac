package app.ime.core;

import android.content.res.Resources;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.renrevo.adyla_f_p.TestApplication;

import java.util.Arrays;
import java.util.List;

/**
 * Maps a layout set to the script it types ("qwerty" to "latin"). A language lists the scripts it
 * can be typed in, and the layout set chosen for a script is saved under that script.
 */
public final class LayoutMapper {
    private static LayoutMapper instance;
    private final List<String> layoutSets;
    private final String[] charsets;

    private LayoutMapper(Resources res) {
        layoutSets = Arrays.asList(res.getStringArray(ResourceIds.predefined_layouts));
        charsets = res.getStringArray(R.array.layout_set_charsets);
    }

    public static synchronized LayoutMapper getInstance() {
        if (instance == null) {
            instance = new LayoutMapper(TestApplication.getInstance().getResources());
        }
        return instance;
    }

    /**
     * An unknown layout set stands for itself.
     */
    public String getCharset(String layoutSet) {
        int i = layoutSets.indexOf(layoutSet);
        return i < 0 ? layoutSet : charsets[i];
    }

    public List<String> getLayoutSets() {
        return layoutSets;
    }
}
