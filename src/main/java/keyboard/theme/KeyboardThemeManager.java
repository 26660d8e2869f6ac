/*
 * Works out which keyboard theme is active and tints icons with it. The candidate list joins
 * built-in entries with custom and external theme items; the built-ins are picked from a static
 * sorted catalogue by an integer array resource and cached, while the custom and external items
 * are fetched again on every call. The current theme comes from string preferences holding a
 * numeric id. A newer key is tried first, then a legacy key that is honoured only at SDK 19 or
 * below. If both fail, the first entry whose minimum API level the SDK meets is used, and after
 * that id 2. Ids that cannot be parsed or are unknown are logged and removed. Saving writes the id
 * under the key picked by the same SDK threshold.
 */
package keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import app.keyboard.res.ArrayIds;
import app.keyboard.res.R;
import app.ime.keyboard.theme.custom.CustomThemeItem;
import app.ime.keyboard.theme.custom.CustomThemeProvider;
import app.ui.util.BitmapUtils;
import app.ime.ui.util.DeviceInfo;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeRegistry;

import java.util.ArrayList;
import java.util.Collections;

public class KeyboardThemeManager {
    public static final String TAG = KeyboardThemeManager.class.getSimpleName();

    /**
     * The catalogue is sorted with ThemeComparator right after it is filled, and getBuiltInThemes
     * keeps that order when it filters entries by resource ids.
     */
    static final ArrayList<ThemeEntry> allThemes = new ArrayList<>();

    /**
     * Filled on the first call of getBuiltInThemes. If none of the resource ids match the
     * catalogue it stays empty, and the lookup runs again on the next call.
     */
    private static ArrayList<ThemeEntry> themes = new ArrayList<>();

    private static final KeyboardThemeManager instance;
    private boolean previewShowing = false;

    static {
        // The instance is created only after the catalogue is built and sorted.
        allThemes.add(new ThemeEntry(0, 3, "LXXLight", R.style.KeyboardTheme_LXX_Light, Build.VERSION_CODES.LOLLIPOP));
        Collections.sort(allThemes, new ThemeComparator());

        instance = new KeyboardThemeManager();
    }

    private KeyboardThemeManager() {
    }

    /**
     * Since attrs holds only attr, the index found is 0. The result is -1 when the style does not
     * give that attribute a resource.
     */
    private int getThemeResourceId(Context context, int styleResId, int attr) {
        final int[] attrs = { attr };
        final TypedArray a = context.obtainStyledAttributes(styleResId, attrs);
        final int index = indexOf(attrs, attr);
        final int resourceId = a.getResourceId(index, -1);
        a.recycle();
        return resourceId;
    }

    private int indexOf(int[] attrs, int id) {
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads preferences and rebuilds the theme list on every call to find the current theme.
     */
    private Drawable applyThemeIcon(Context context, Drawable drawable) {
        final ThemeEntry themeEntry = getCurrentTheme(context);
        return tintDrawable(context, themeEntry, drawable);
    }

    /**
     * The style attribute only gates tinting. When the theme style lacks it, or the drawable has
     * no size to tint, the drawable comes back unchanged. Otherwise a new BitmapDrawable, tinted
     * with the resolver's colour, is returned.
     */
    private Drawable tintDrawable(Context context, ThemeEntry themeEntry, Drawable drawable) {
        final int attr = R.attr.uiModuleStyle;
        final int resId = getThemeResourceId(context, themeEntry.getStyleResId(), attr);
        if (resId == -1) {
            return drawable;
        }
        final Resources res = context.getResources();

        final KeyboardThemeResolver themeResolver = new KeyboardThemeResolver();
        final Bitmap bitmap = BitmapUtils.tintDrawable(drawable, themeResolver.getUiColor(24, context));
        return bitmap == null ? drawable : new BitmapDrawable(res, bitmap);
    }

    /**
     * Returns the first entry with the id in list order, or null; with the list from
     * getAvailableThemes, a built-in entry wins over a custom or external one that has the same
     * id.
     */
    private ThemeEntry findThemeById(int themeId, ArrayList<ThemeEntry> themeList) {
        for (ThemeEntry theme : themeList) {
            if (theme.getId() == themeId) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Above SDK 19, any value under the legacy key is removed without being parsed. At 19 or
     * below, a bad value is removed only after parsing or lookup fails. The final fallback to id 2
     * returns null when that id is not in the list.
     */
    private ThemeEntry loadThemeFromLegacyPrefs(SharedPreferences prefs, int sdkVersion, ArrayList<ThemeEntry> themeList) {
        final String key = "pref_keyboard_layout_20110916";
        final String themeIdString = prefs.getString(key, null);
        if (themeIdString != null) {
            final int kbdThemeSdkVersionThreshold = 19;
            if (sdkVersion <= kbdThemeSdkVersionThreshold) {
                try {
                    int themeId = Integer.parseInt(themeIdString);
                    ThemeEntry theme = findThemeById(themeId, themeList);
                    if (theme != null) {
                        return theme;
                    }
                    Log.w(TAG, "Unknown keyboard theme in KLP preference: " + themeIdString);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Illegal keyboard theme in KLP preference: " + themeIdString, e);
                }
            }
            // Remove illegal keyboard theme id preference.
            Log.i(TAG, "Remove KLP keyboard theme preference: " + themeIdString);
            prefs.edit().remove(key).apply();
        }

        // List order decides the fallback. For example, at SDK 21 the LXXLight entry (minimum 21)
        // qualifies, while at SDK 19 it is skipped.
        for (ThemeEntry theme : themeList) {
            if (sdkVersion >= theme.getMinApiLevel()) {
                return theme;
            }
        }
        final int kbdThemeHoloId = 2;
        return findThemeById(kbdThemeHoloId, themeList);
    }

    public static KeyboardThemeManager getInstance() {
        return instance;
    }

    /**
     * Uses the same threshold of 19 as the legacy read, so a save at 19 or below goes to the
     * legacy key. loadThemeFromPrefs reads that key only when the newer key is absent.
     */
    private String getPrefKey(int sdkVersion) {
        final String key;
        final int kbdThemeSdkVersionThreshold = 19;
        if (sdkVersion <= kbdThemeSdkVersionThreshold) {
            key = "pref_keyboard_layout_20110916";
        } else {
            key = "pref_keyboard_theme_20140509";
        }
        return key;
    }

    private void saveThemeIdForKey(int themeId, SharedPreferences prefs, int sdkVersion) {
        final String key = getPrefKey(sdkVersion);
        prefs.edit().putString(key, Integer.toString(themeId)).apply();
    }

    /**
     * The newer key is read whatever the SDK level; the legacy key is consulted only when this one
     * is absent or invalid.
     */
    private ThemeEntry loadThemeFromPrefs(SharedPreferences prefs, int sdkVersion, ArrayList<ThemeEntry> themeList) {
        final String key = "pref_keyboard_theme_20140509";
        final String themeIdString = prefs.getString(key, null);
        if (themeIdString == null) {
            return loadThemeFromLegacyPrefs(prefs, sdkVersion, themeList);
        }

        try {
            int themeId = Integer.parseInt(themeIdString);
            ThemeEntry theme = findThemeById(themeId, themeList);
            if (theme != null) {
                return theme;
            }
            Log.w(TAG, "Unknown keyboard theme in LXX preference: " + themeIdString);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Illegal keyboard theme in LXX preference: " + themeIdString, e);
        }
        // Remove illegal keyboard theme id preference.
        prefs.edit().remove(key).apply();
        // The invalid newer value has just been removed, so later calls also go straight to the
        // legacy path until a new id is saved.
        return loadThemeFromLegacyPrefs(prefs, sdkVersion, themeList);
    }

    public static Context createThemedContext(Context context, int themeId) {
        return new ContextThemeWrapper(context, themeId);
    }

    /**
     * The array resource is read only while the cache is empty; ids with no catalogue entry are
     * skipped without being logged.
     */
    private ArrayList<ThemeEntry> getBuiltInThemes(Context context) {
        if (themes.size() == 0) {
            final int[] ids = context.getResources().getIntArray(ArrayIds.keyboard_theme_ids);
            for (int id : ids) {
                ThemeEntry theme = findThemeById(id, allThemes);
                if (theme != null) {
                    themes.add(theme);
                }
            }
        }
        return themes;
    }

    /**
     * Searches built-in, custom and external themes together, so a custom or external theme is
     * found by id just like a built-in one.
     */
    public ThemeEntry getThemeById(Context context, int id) {
        return findThemeById(id, getAvailableThemes(context));
    }

    /**
     * Returns a new list on each call, in the order built-in, custom, then external. The cached
     * built-in list itself is not handed out.
     */
    public ArrayList<ThemeEntry> getAvailableThemes(Context context) {
        final ArrayList<ThemeEntry> themeList = new ArrayList<>();

        final ArrayList<ThemeEntry> builtInThemes = getBuiltInThemes(context);

        final CustomThemeProvider customThemeProvider = CustomThemeProvider.getInstance();
        final ArrayList<CustomThemeItem> customThemeItems = customThemeProvider.getItems(context);

        final ExternalThemeRegistry externalThemeRegistry = ExternalThemeRegistry.getInstance();
        final ArrayList<ExternalThemeItem> externalThemeItems = externalThemeRegistry.getItems(context);

        themeList.addAll(builtInThemes);
        themeList.addAll(customThemeItems);
        themeList.addAll(externalThemeItems);
        return themeList;
    }

    /**
     * The SDK level picks the key, as getPrefKey shows.
     */
    public void saveThemeId(int id, SharedPreferences prefs) {
        saveThemeIdForKey(id, prefs, DeviceInfo.SDK_VERSION);
    }

    /**
     * A null view is ignored. The view's drawable is replaced either by a tinted copy or, when
     * tinting does not apply, by the same drawable.
     */
    public void applyThemeToView(ImageView view) {
        if (view == null) {
            return;
        }
        final Drawable drawable = view.getDrawable();
        view.setImageDrawable(applyThemeIcon(view.getContext(), drawable));
    }

    public void setPreviewShowing(boolean previewShowing) {
        this.previewShowing = previewShowing;
    }

    /**
     * Builds a new resolver on each call and returns its preview image resource for the key.
     */
    public int resolveThemeValue(Context context, int key) {
        final KeyboardThemeResolver themeResolver = new KeyboardThemeResolver();
        return themeResolver.getThemePreviewImageResource(context, key);
    }

    /**
     * Uses the default shared preferences and rebuilds the full theme list on every call; nothing
     * about the current theme is cached.
     */
    public ThemeEntry getCurrentTheme(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final ArrayList<ThemeEntry> themeList = getAvailableThemes(context);
        return loadThemeFromPrefs(prefs, DeviceInfo.SDK_VERSION, themeList);
    }

    public boolean isPreviewShowing() {
        return previewShowing;
    }
}
