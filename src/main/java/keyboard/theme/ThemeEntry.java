package keyboard.theme;

/**
 * One keyboard theme: built-in (type 0), custom image (type 1) or external (type 3), with the
 * style its keyboard is drawn in.
 */
public class ThemeEntry {
    private final int type;
    private final int id;
    private final String name;
    private final int styleResId;
    private final int minApiLevel;

    public ThemeEntry(int type, int id, String name, int styleResId, int minApiLevel) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.styleResId = styleResId;
        this.minApiLevel = minApiLevel;
    }

    public int getType() { return type; }
    public int getId() { return id; }
    public String getName() { return name; }
    public int getStyleResId() { return styleResId; }
    public int getMinApiLevel() { return minApiLevel; }

    /** 1 dims the keyboard background so that keys stay readable over it. */
    public int getOverlayMode() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeEntry && ((ThemeEntry) o).id == id && ((ThemeEntry) o).type == type;
    }

    @Override
    public int hashCode() {
        return id * 31 + type;
    }
}
