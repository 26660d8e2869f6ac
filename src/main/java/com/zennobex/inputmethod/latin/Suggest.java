package com.zennobex.inputmethod.latin;

import android.annotation.SuppressLint;

import app.keyboard.check.DictionaryChecks;
import app.ui.util.AppLog;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.function.dictionary.db.DictionaryDb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Word suggestions from the dictionaries installed for one locale (DictionaryDb rows and their
 * word lists): the completions of a typed prefix, most frequent first; for the spell checker, whether
 * a word is known and the known words nearest to it.
 */
public class Suggest {
    private volatile List<Map.Entry<String, Integer>> words = Collections.emptyList();

    /** Reloads the dictionaries of the locale off the main thread; onLoaded then runs on it. */
    @SuppressLint("CheckResult")
    public void resetDictionaries(String locale, Runnable onLoaded) {
        Observable.fromCallable(() -> load(locale))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    words = loaded;
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                }, e -> AppLog.log("xthdict", "Suggest.resetDictionaries() ex=" + e));
    }

    public List<String> getSuggestions(String typed, int max) {
        List<String> result = new ArrayList<>();
        String prefix = typed.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Integer> w : words) {
            if (result.size() >= max) {
                break;
            }
            if (!prefix.isEmpty() && w.getKey().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                result.add(w.getKey());
            }
        }
        return result;
    }

    /** The loaded words with their frequencies, most frequent first. */
    public List<Map.Entry<String, Integer>> getWords() {
        return words;
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    /** Whether the word, or its lower-case form, is in the dictionaries. */
    public boolean isValidWord(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Integer> w : words) {
            if (w.getKey().equals(word) || w.getKey().equals(lower)) {
                return true;
            }
        }
        return false;
    }

    /** The known words within two edits of the typed one, nearest first, then most frequent. */
    public List<String> getNearestWords(String typed, int max) {
        String lower = typed.toLowerCase(Locale.ROOT);
        List<String> near = new ArrayList<>();
        List<Integer> distances = new ArrayList<>();
        for (Map.Entry<String, Integer> w : words) {
            int d = editDistance(lower, w.getKey().toLowerCase(Locale.ROOT));
            if (d <= 2) {
                int at = 0;
                while (at < distances.size() && distances.get(at) <= d) {
                    at++;
                }
                near.add(at, w.getKey());
                distances.add(at, d);
            }
        }
        return near.subList(0, Math.min(max, near.size()));
    }

    private static int editDistance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int up = row[j];
                row[j] = Math.min(Math.min(row[j - 1], up) + 1, diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = up;
            }
        }
        return row[b.length()];
    }

    /** The words of the locale's installed dictionaries with their frequencies, most frequent first. */
    public static List<Map.Entry<String, Integer>> load(String locale) {
        Map<String, Integer> merged = new HashMap<>();
        DictionaryDb db = ServiceManager.getInstance().getDatabase(DictionaryDb.class);
        for (DictionaryItem item : db.getDictionaryDao().getAll()) {
            if (item.locales == null || !item.locales.contains(locale) || item.path == null) {
                continue;
            }
            Map<String, Integer> list = readWordList(new File(item.path, DictionaryChecks.WORDS_FILE));
            if (list != null) {
                list.forEach((word, freq) -> merged.merge(word, freq, Math::max));
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(merged.entrySet());
        sorted.sort((a, b) -> a.getValue().equals(b.getValue())
                ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        return sorted;
    }

    /** Reads a word list ("word&lt;TAB&gt;frequency" a line); null when missing, empty or malformed. */
    public static Map<String, Integer> readWordList(File f) {
        Map<String, Integer> words = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split("\t");
                if (parts.length != 2 || parts[0].isEmpty()) {
                    return null;
                }
                words.put(parts[0], Integer.parseInt(parts[1].trim()));
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return words.isEmpty() ? null : words;
    }
}
