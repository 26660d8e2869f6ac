package app.keyboard.check;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.inputmethod.latin.Suggest;

import java.io.File;

/** The installed dictionary format: a folder per dictionary holding WORDS_FILE. */
public class DictionaryChecks {
    /** One "word&lt;TAB&gt;frequency" entry a line, UTF-8. */
    public static final String WORDS_FILE = "words.txt";

    public static class ItemValidator {
        /** The dictionary format version, sent to the server with each config request. */
        public static int getVersion() {
            return 1;
        }

        /** Whether the dictionary at item.path holds a word list in the format above. */
        public static boolean isValid(DictionaryItem item) {
            return item != null && item.path != null
                    && Suggest.readWordList(new File(item.path, WORDS_FILE)) != null;
        }
    }
}
