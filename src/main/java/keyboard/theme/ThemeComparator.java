package keyboard.theme;

import java.util.Comparator;

/** The most recent theme first: higher minimum API level before lower. */
class ThemeComparator implements Comparator<ThemeEntry> {
    @Override
    public int compare(ThemeEntry lhs, ThemeEntry rhs) {
        return Integer.compare(rhs.getMinApiLevel(), lhs.getMinApiLevel());
    }
}
