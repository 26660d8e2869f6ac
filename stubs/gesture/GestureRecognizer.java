// Stand-in for the gesture recognition engine, which the app does not hold.
package gesture;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the gesture recognition engine, which the app does not hold: the word of a gesture
 * is the most frequent word of the locale's installed dictionaries that starts on the gesture's
 * first key, ends on its last and has all its letters on the keys passed over, in order.
 * The words (most frequent first) are those the suggestions have loaded.
 */
public class GestureRecognizer {
    private final Supplier<List<Map.Entry<String, Integer>>> words;

    public GestureRecognizer(Supplier<List<Map.Entry<String, Integer>>> words) {
        this.words = words;
    }

    /** The word for the letters of the keys passed over (lower case, in order); null when none fits. */
    public String recognize(String keys) {
        if (keys.isEmpty()) return null;
        for (Map.Entry<String, Integer> word : words.get()) {
            if (fits(word.getKey().toLowerCase(Locale.ROOT), keys)) return word.getKey();
        }
        return null;
    }

    private static boolean fits(String word, String keys) {
        if (word.isEmpty() || word.charAt(0) != keys.charAt(0)
                || word.charAt(word.length() - 1) != keys.charAt(keys.length() - 1)) return false;
        int at = 0;
        for (int i = 1; i < word.length(); i++) {
            if (keys.charAt(at) == word.charAt(i)) continue; // a doubled letter stays on its key
            at = keys.indexOf(word.charAt(i), at + 1);
            if (at < 0) return false;
        }
        return true;
    }
}
