/*
 * Robolectric tests of four rules the theme code relies on: which theme counts as current when the
 * saved id is missing, unreadable or stale; how theme ids are assigned and kept; when keyboard
 * switching is routed to the preview on the theme screen; and how images are center-cropped. Every
 * test runs between two calls of ThemeJobsTest.restart, made by reset before and after it. Themes
 * are added with ThemeJobsTest.register and looked up with ThemeJobsTest.item. Saved state is read
 * and written directly through the app's default SharedPreferences, so a test can plant or check
 * the theme keys itself.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import app.keyboard.preview.KeyboardPreviewSwitcher;
import app.ui.util.BitmapUtils;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.common.api.ServiceManager;
import com.zennobex.function.theme.theme_manage.ThemeManageActivity;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeDb;
import com.zennobex.keyboardview.theme.external.ExternalThemeDbItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeRegistry;

import keyboard.theme.KeyboardThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the theme jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences, where the current theme id is saved under KEY; tests write
     * and check that key directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private static final String KEY = "pref_keyboard_theme_20140509", LEGACY = "pref_keyboard_layout_20110916";

    /**
     * Runs both before and after each test, so no test sees themes, ids or saved keys left by
     * another.
     */
    @Before
    @After
    public void reset() throws Exception {
        ThemeJobsTest.restart();
    }

    /**
     * The id of the theme the manager reports as current for the app context; 3 is the fallback
     * the tests expect.
     */
    private int current() {
        return KeyboardThemeManager.getInstance().getCurrentTheme(app).getId();
    }

    @Test
    public void theCurrentThemeFallsBackFromTheSavedIdToTheFirstTheme() throws Exception {
        final ExternalTheme theme = new ExternalTheme.Builder("pack.a", "A").build();
        ThemeJobsTest.register(app, theme);
        final ExternalThemeItem item = ThemeJobsTest.item(app, theme);
        // Registering a theme does not select it: with nothing saved, the current theme stays 3.
        assertEquals(3, current());
        // commit writes synchronously, so the next current() already reads the new id.
        prefs.edit().putString(KEY, String.valueOf(item.getId())).commit();
        assertEquals(item.getId(), current());

        // Removing the saved theme must bring back 3 and also delete the stale KEY.
        ExternalThemeRegistry.getInstance().removeTheme(item);
        assertEquals(3, current());
        assertFalse(prefs.contains(KEY));
        // "x" is not a number, so KEY can name no theme, while LEGACY holds the id of a theme that
        // is registered again next.
        prefs.edit().putString(KEY, "x").putString(LEGACY, String.valueOf(item.getId())).commit();
        ThemeJobsTest.register(app, theme);
        // The legacy key is for SDK 19 and older only: it is dropped, not read.
        assertEquals(3, current());
        assertFalse(prefs.contains(KEY) || prefs.contains(LEGACY));
    }

    @Test
    public void idsAreNeverSharedAndAreKeptAcrossAReopenedDatabase() throws Exception {
        // Themes stored a moment ago hold the ids of the next ten seconds of the clock.
        final int now = (int) System.currentTimeMillis();
        final ExternalThemeDbItem[] stored = new ExternalThemeDbItem[10000];
        for (int i = 0; i < stored.length; i++) {
            stored[i] = new ExternalThemeDbItem();
            stored[i].externalId = "pack.old" + i;
            stored[i].themeId = now + i;
        }
        // The rows are inserted on a separate thread, and join waits for it, so they are stored
        // before the two themes register.
        final Thread pack = new Thread(() -> ServiceManager.getInstance().get(ExternalThemeDb.class).getExternalThemeDao().insert(stored));
        pack.start();
        pack.join();
        final ExternalTheme a = new ExternalTheme.Builder("pack.a", "A").build();
        final ExternalTheme b = new ExternalTheme.Builder("pack.b", "B").build();
        ThemeJobsTest.register(app, a, b);
        final int idA = ThemeJobsTest.item(app, a).getId(), idB = ThemeJobsTest.item(app, b).getId();
        assertNotEquals(idA, idB);
        // Each new id must be at least now + 10000, past every stored id, not merely unused: with
        // now = 1000, idA must be 11000 or more.
        assertFalse(idA - now < stored.length || idB - now < stored.length);

        ThemeJobsTest.restart();
        // Registering again in reverse order after a restart must give back the same ids, so an id
        // follows its theme, not the order of registration.
        ThemeJobsTest.register(app, b, a);
        assertEquals(idA, ThemeJobsTest.item(app, a).getId());
        assertEquals(idB, ThemeJobsTest.item(app, b).getId());
    }

    @Test
    public void previewRoutingIsOnOnlyWhileThePreviewShows() {
        // setup drives the screen through create, start and resume, so it is shown before the
        // preview opens.
        final ActivityController<ThemeManageActivity> screen = Robolectric.buildActivity(ThemeManageActivity.class).setup();
        final View preview = screen.get().findViewById(R.id.theme_preview);
        assertNotSame(KeyboardPreviewSwitcher.getInstance(), KeyboardSwitcher.getInstance());
        // While the preview shows, the global KeyboardSwitcher instance is the preview switcher.
        screen.get().onThemePreview(preview, null, 0);
        assertSame(KeyboardPreviewSwitcher.getInstance(), KeyboardSwitcher.getInstance());
        // The preview's own height is not saved as the input method's keyboard height.
        assertFalse(prefs.contains("pref_zengine_keyboard_height"));
        // Pausing the screen must end the routing and hide the preview.
        screen.pause();
        assertNotSame(KeyboardPreviewSwitcher.getInstance(), KeyboardSwitcher.getInstance());
        assertEquals(View.GONE, preview.getVisibility());

        screen.resume();
        screen.get().onThemePreview(preview, null, 0);
        // The first back press only closes the preview; the screen finishes on the second.
        screen.get().onBackPressed();
        assertNotSame(KeyboardPreviewSwitcher.getInstance(), KeyboardSwitcher.getInstance());
        assertFalse(screen.get().isFinishing());
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
    }

    /** Three bands (red, green, blue) across the long side; the middle one is kept. */
    private static Bitmap bands(int width, int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The band is 3 × position / length along the long side. For 300 × 100, x × 100 ×
                // 3 / 30000 = x / 100, so x 0–99 is red, 100–199 green and 200–299 blue.
                bitmap.setPixel(x, y, colors[3 * (width > height ? x * height : y * width) / (width * height)]);
            }
        }
        return bitmap;
    }

    private Bitmap crop(Bitmap source, int width, int height) {
        // centerCropResize takes and returns a drawable; the result is cast to BitmapDrawable to
        // read its pixels.
        return ((BitmapDrawable) BitmapUtils.centerCropResize(app.getResources(),
                new BitmapDrawable(app.getResources(), source), width, height)).getBitmap();
    }

    @Test
    public void theCropKeepsTheMiddleOfAWideAndATallImage() {
        for (Bitmap source : new Bitmap[] {bands(300, 100), bands(100, 300)}) {
            // A 300 × 100 source cropped to 50 × 50 scales by 0.5 to 150 × 50, and its middle 50
            // columns come from source x 100–199, the green band; the tall case is the same along
            // y.
            final Bitmap square = crop(source, 50, 50);
            assertEquals(50, square.getWidth());
            assertEquals(50, square.getHeight());
            // Every 7th pixel, 0 to 49, is sampled on both axes, which covers the corners as well
            // as the center.
            for (int x = 0; x < 50; x += 7) {
                for (int y = 0; y < 50; y += 7) assertEquals(Color.GREEN, square.getPixel(x, y));
            }
        }
        // 600 × 100 cropped to 100 × 50 scales by 0.5 to 300 × 50, and its middle 100 columns come
        // from source x 200–399, exactly the green band. So both edge columns are green only if
        // the crop is centered.
        final Bitmap wide = crop(bands(600, 100), 100, 50);
        assertEquals(100, wide.getWidth());
        assertEquals(Color.GREEN, wide.getPixel(0, 25));
        assertEquals(Color.GREEN, wide.getPixel(99, 25));
    }
}
