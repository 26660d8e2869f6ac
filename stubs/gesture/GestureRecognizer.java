// Stand-in for the gesture recognition engine, which the app does not hold.
package gesture;

import com.zennobex.inputmethod.latin.Suggest;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the gesture recognition engine, which the app does not hold: the word of a gesture
 * is the most frequent word of the locale's installed dictionaries that starts on the gesture's
 * first key, ends on its last and has all its letters on the keys passed over, in order.
 */
public class GestureRecognizer {
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private String locale;
    private Future<List<Map.Entry<String, Integer>>> words;

    /** Starts loading the locale's words off the main thread, unless they are loaded already. */
    public void load(String locale) {
        if (locale.equals(this.locale)) return;
        this.locale = locale;
        words = loader.submit(() -> Suggest.load(locale));
    }

    /** The word for the letters of the keys passed over (lower case, in order); null when none fits. */
    public String recognize(String keys) {
        if (words == null || keys.isEmpty()) return null;
        try {
            for (Map.Entry<String, Integer> word : words.get()) {
                if (fits(word.getKey().toLowerCase(Locale.ROOT), keys)) return word.getKey();
            }
        } catch (InterruptedException | ExecutionException e) {
            return null;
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
