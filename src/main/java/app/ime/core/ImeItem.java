package app.ime.core;

/**
 * One row of a language list: a layout, or a group of layouts. View types: 0 an enabled language,
 * 1 a group, 2 a language to choose, 3 a member of a group.
 */
public class ImeItem {
    private final int viewType;
    private KeyboardLayout layout;
    private SubtypeList group;

    public ImeItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public KeyboardLayout getLayout() {
        return layout;
    }

    public void setLayout(KeyboardLayout layout) {
        this.layout = layout;
    }

    public SubtypeList getGroup() {
        return group;
    }
}
