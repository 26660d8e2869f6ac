/*
 * Turns a locale code into a readable language name, either in English or the device language
 * through getDisplayName, or in the language itself through getNativeName. Each method first scans
 * its own pair of parallel arrays, codes and names, for an exact match, including codes such as
 * "hi!latin" that add a script after "!". On a miss it parses the code with LocaleParser and asks
 * java.util.Locale for the name. All tables are static and never change, and the one instance from
 * getInstance carries no state.
 */
package app.ime.core;

import android.text.TextUtils;

import app.ime.core.utils.LocaleParser;

import java.util.Locale;

public class LanguageNames {
	/**
	 * Private, so the static field below holds the only instance.
	 */
	private LanguageNames() {
	}
	
	/**
	 * Assigned during class initialization, before the arrays below; this order is harmless
	 * because the constructor reads none of them.
	 */
	private static LanguageNames instance = new LanguageNames();
	
	public static LanguageNames getInstance() {
		return instance;
	}
	
	/**
	 * Matched with case-sensitive equals, so "BN!latin" misses and goes to LocaleParser. Entry i
	 * is named by localeNames[i]; for example, "bn!latin" at index 1 gives "Bengali (Latin)".
	 * "ms!arabic" appears twice, and the scan stops at the first.
	 */
	private static final String[] localeCodes = {
		"hi!latin-devanagari",
		"bn!latin",
		"gu!latin",
		"hi!latin",
		"kn!latin",
		"mr!latin",
		"pa!latin",
		"ta!latin",
		"te!latin",
		"ny",
		"ki",
		"ps",
		"ug",
		"ug!arabic",
		"ug!latin",
		"dv",
		"doi!arabic",
		"ks!latin",
		"li",
		"ms!arabic",
		"doi!devanagari",
		"doi!latin",
		"ks!arabic",
		"sat!oichi",
		"sd!arabic",
		"tk",
		"ml!latin",
		"mni!latin",
		"kok!devanagari",
		"als",
		"mni_MANIP",
		"ms!arabic",
		"brx!devanagari",
		"brx!latin",
		"bn",
		"sd!latin",
		"mni!manipuri",
		"brx!bengali",
		"oc",
		"lg",
		"bn_IN",
		"ti",
		"my_MM",
		"my_ZG",
		"se",
		"zh_CN"
	};

	/**
	 * Must be at least as long as localeCodes, because getDisplayName indexes it with positions
	 * taken from that array.
	 */
	private static final String[] localeNames = {
	        "Hindi (Trans)",
	        "Bengali (Latin)",
	        "Gujarati (Latin)",
	        "Hindi (Latin)",
	        "Kannada (Latin)",
	        "Marathi (Latin)",
	        "Punjabi (Latin)",
	        "Tamil (Latin)",
	        "Telugu (Latin)",
	        "Chichewa (Nyanja)",
	        "Kikuyu",
	        "Pashto",
	        "Uyghur (Cyrillic)",
	        "Uyghur (Arabic)",
	        "Uyghur (Latin)",
	        "Divehi",
	        "Dogri (Arabic)",
	        "Kashmiri (Latin)",
	        "Limburgish",
	        "Malay (Arabic)",
	        "Dogri",
	        "Dogri (Latin)",
	        "Kashmiri (Arabic)",
	        "Santali (Ol Chiki)",
	        "Sindhi",
	        "Turkmen",
	        "Malayalam (Latin)",
	        "Manipuri(Latin)",
	        "Konkani",
	        "Tosk Albanian",
	        "Manipuri",
	        "Malay (Arabic)",
	        "Bodo (Devanagari)",
	        "Bodo (Latin)",
	        "Bengali (Bangladesh)",
	        "Sindhi (Latin)",
	        "Manipuri",
	        "Bodo",
	        "Occitan",
	        "Luganda",
	        "Bengali (India)",
	        "Tigrinya (Ethiopia)",
	        "Burmese (Unicode)",
	        "Burmese (Zawgyi)",
	        "Northern Sámi",
	        "Chinese (Pinyin)"
	};

	/**
	 * Parallel to nativeNames by index, under the same rule as localeCodes. A code listed
	 * twice resolves only to its first position.
	 */
	private static final String[] nativeNameCodes = {
		"km",
		"en_GB",
		"en_US",
		"in",
		"jv",
		"kk",
		"ms_MY",
		"ml",
		"ne_IN",
		"pt_PT",
		"pt_BR",
		"sa",
		"su",
		"ur_IN",
		"hi!latin-devanagari",
		"bn!latin",
		"gu!latin",
		"hi!latin",
		"kn!latin",
		"mr!latin",
		"pa!latin",
		"ta!latin",
		"te!latin",
		"mai",
		"ug",
		"ug!arabic",
		"ug!latin",
		"ks!latin",
		"li",
		"doi!devanagari",
		"doi!arabic",
		"doi!latin",
		"ks!arabic",
		"sd!arabic",
		"tk",
		"ml!latin",
		"mni!latin",
		"als",
		"mni_MANIP",
		"ms!arabic",
		"brx!devanagari",
		"brx!latin",
		"sd!latin",
		"mni!manipuri",
		"brx!bengali",
		"oc",
		"lg",
		"qu",
		"xh",
		"yo",
		"zu",
		"rn",
		"ba",
		"an",
		"ay",
		"ba",
		"my_MM",
		"my_ZG",
		"bho",
		"bm",
		"cv",
		"dv",
		"fj",
		"gn",
		"aln",
		"ht",
		"kg",
		"ki",
		"kj",
		"kok",
		"kok!devanagari",
		"ku",
		"kv",
		"ky",
		"lu",
		"nd",
		"nr",
		"nv",
		"ny",
		"om",
		"rw",
		"sat!oichi",
		"sc",
		"sg",
		"sn",
		"ss",
		"st",
		"tn",
		"ts",
		"tt",
		"ty",
		"uz",
		"ve",
		"war",
		"yo",
		"es_419",
		"es_US",
		"es_AR",
		"pt_BR"
	};

	/**
	 * Names for nativeNameCodes, matched index for index.
	 */
	private static final String[] nativeNames = {
	        "ភាសាខ្មែរ",
	        "English (UK)",
	        "English (US)",
	        "Bahasa Indonesia",
	        "Basa Jawa",
	        "Қазақша",
	        "Bahasa Melayu",
	        "മലയാളം",
	        "नेपाली",
	        "Português",
	        "Português (Brasil)",
	        "संस्कृतम्",
	        "Basa Sunda",
	        "\ufe8d\ufead\ufea9\ufeed",
	        "हिंदी (Trans)",
	        "বাংলা (Latin)",
	        "ગુજરાતી (Latin)",
	        "हिंदी (Latin)",
	        "ಕನ್ನಡ (Latin)",
	        "मराठी (Latin)",
	        "ਪੰਜਾਬੀ (Latin)",
	        "தமிழ் (Latin)",
	        "తెలుగు (Latin)",
	        "मैथिली",
	        "Уйғур",
	        "Uyghur (Arabic)",
	        "Uyghur (Latin)",
	        "Kashmiri (Latin)",
	        "Limburgs",
	        "डोगरी",
	        "Dogri (Arabic)",
	        "Dogri (Latin)",
	        "Kashmiri",
	        "سنڌي",
	        "Türkmençe",
	        "Malayalam(Latin)",
	        "Manipuri(Latin)",
	        "Tosk Albanian",
	        "Manipuri",
	        "Malay (Arabic)",
	        "\u092c\u0921\u093c\u094b (Devanagari)",
	        "Bodo (Latin)",
	        "Sindhi (Latin)",
	        "Manipuri",
	        "\u092c\u0921\u093c\u094b",
	        "Occitan",
	        "Oluganda",
	        "Runa Simi",
	        "isiXhosa",
	        "èdè Yorùbá",
	        "isiZulu",
	        "Kirundi",
	        "Башҡорт",
	        "Aragonés",
	        "Aymar",
	        "Башҡорт",
	        "မြန်မာ (Unicode)",
	        "မြန်မာ (ZG)",
	        "भोजपुरी",
	        "Bamanankan",
	        "Чӑваш",
	        "ދިވެހި",
	        "vakaViti",
	        "Avañe'ẽ",
	        "Gegnisht",
	        "Kreyòl Ayisyen",
	        "Kikongo",
	        "Gĩkũyũ",
	        "Oshikwanyama",
	        "Kannada",
	        "Devanagari",
	        "Kurdî",
	        "Коми",
	        "Кыргыз",
	        "Kiluba",
	        "isiNdebele",
	        "isiNdebele",
	        "Diné bizaad",
	        "Chicheŵa",
	        "Afaan Oromoo",
	        "Ikinyarwanda",
	        "Ol Chiki",
	        "Sardu",
	        "Sängö",
	        "chiShona",
	        "siSwati",
	        "Sesotho",
	        "Setswana",
	        "Xitsonga",
	        "Татарча",
	        "Reo Tahiti",
	        "Ўзбек",
	        "Tshivenḓa",
	        "Winaray",
	        "Yorùbá",
	        "Latinoamérica",
	        "Estados Unidos",
	        "Argentina",
	        "Brasil"
	};

	/**
	 * Null and empty codes both return "" before any lookup.
	 */
	public String getDisplayName(String localeCode) {
		if (TextUtils.isEmpty(localeCode)) {
			return "";
		}
		
		// A linear scan of up to localeCodes.length comparisons; the first equal entry wins.
		int len = localeCodes.length;
		for (int i = 0; i < len; i++) {
			if (localeCode.equals(localeCodes[i])) {
				return localeNames[i];
			}
		}
		
		// For codes not in the table, java.util.Locale names the parsed locale in the default
		// display locale. The same code can therefore read differently on devices set to other
		// languages, and no case change is made here, unlike getNativeName.
		return LocaleParser.parse(localeCode).getDisplayName();

	}
	
	/**
	 * Like getDisplayName, but names the locale in its own language. For example, a locale parsed
	 * as French gives "français", returned as "Français". Null or empty input returns "".
	 */
	public String getNativeName(String localeCode) {
		if (TextUtils.isEmpty(localeCode)) {
			return "";
		}
		
		// Scans only nativeNameCodes, so a code listed in localeCodes but not here, such as "ps",
		// goes straight to the Locale fallback.
		int len = nativeNameCodes.length;
		for (int i = 0; i < len; i++) {
			if (localeCode.equals(nativeNameCodes[i])) {
				return nativeNames[i];
			}
		}

		// The Locale is passed as its own display locale, so the name comes back in that language
		// rather than the device's.
		Locale locale = LocaleParser.parse(localeCode);
		String name = locale.getDisplayName(locale);
		// Only names longer than one char get capitalized; empty and one-char names are returned
		// as they are. Table hits return earlier and keep their stored case.
		if (!TextUtils.isEmpty(name) && name.length() > 1) {
			// Upper-cases just the first char and keeps the rest, so "español" becomes "Español".
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
		}
		
		return name;
	}
}
