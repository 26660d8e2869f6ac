package com.zennobex.inputmethod.latin.engine.chinese;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The hanzi of each pinyin syllable (toneless, ü typed as v): pinyin4j's readings of the CJK
 * characters, read the other way. Built on first use.
 */
final class PinyinDictionary {
    private static final char FIRST_HANZI = 0x4E00, LAST_HANZI = 0x9FA5;
    private static TreeMap<String, List<String>> sSyllables;

    private PinyinDictionary() {
    }

    private static synchronized TreeMap<String, List<String>> syllables() {
        if (sSyllables == null) {
            final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            final TreeMap<String, List<String>> map = new TreeMap<>();
            try {
                for (char c = FIRST_HANZI; c <= LAST_HANZI; c++) {
                    final String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (readings == null) continue;
                    for (String syllable : new LinkedHashSet<>(Arrays.asList(readings))) {
                        if (syllable.matches("[a-z]+")) map.computeIfAbsent(syllable, k -> new ArrayList<>()).add(String.valueOf(c));
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            sSyllables = map;
        }
        return sSyllables;
    }

    /**
     * Adds the characters for the start of the pinyin to words, and to lengths how much of the
     * pinyin each one stands for: the first segment (up to a separator) as a whole syllable, then,
     * if nothing follows it, the syllables it begins, then each shorter syllable it starts with,
     * longest first; a character comes once, for the longest.
     */
    static void lookup(String pinyin, List<String> words, List<Integer> lengths) {
        int start = 0;
        while (start < pinyin.length() && pinyin.charAt(start) == '\'') start++;
        int end = pinyin.indexOf('\'', start);
        if (end < 0) end = pinyin.length();
        if (start == end) return;
        final String segment = pinyin.substring(start, end);
        final TreeMap<String, List<String>> map = syllables();
        final Set<String> seen = new HashSet<>();
        if (end < pinyin.length()) {
            if (map.containsKey(segment)) add(map.get(segment), end, seen, words, lengths);
        } else {
            for (Map.Entry<String, List<String>> e : map.subMap(segment, true, segment + Character.MAX_VALUE, false).entrySet()) {
                add(e.getValue(), end, seen, words, lengths);
            }
        }
        for (int len = segment.length() - 1; len > 0; len--) {
            final List<String> chars = map.get(segment.substring(0, len));
            if (chars != null) add(chars, start + len, seen, words, lengths);
        }
    }

    private static void add(List<String> chars, int length, Set<String> seen, List<String> words, List<Integer> lengths) {
        for (String c : chars) {
            if (!seen.add(c)) continue;
            words.add(c);
            lengths.add(length);
        }
    }
}
