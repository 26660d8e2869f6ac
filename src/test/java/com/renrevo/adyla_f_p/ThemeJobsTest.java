/*
 * Exercises the theme list screen, the theme preview keyboard, and themes added through
 * ExternalThemeRegistry. restart() runs before and after each test and uses reflection to drop the
 * static state a new process would not have, so one test's themes do not reach the next.
 * register() adds themes from a worker thread, and item() finds the registry entry of a given
 * theme object. Results are read from the "screen themes" dump, where the current theme's name is
 * followed by a TEXT line holding theme_current, and from the keyboard's background drawable.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import app.keyboard.preview.KeyboardPreviewSwitcher;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.airbnb.lottie.LottieCompositionFactory;
import com.zennobex.common.api.ServiceManager;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeDb;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeRegistry;

import keyboard.theme.KeyboardThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The theme screen, its preview keyboard, and external themes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /** A new process: the registry's list and cache and the open database go, the file stays. */
    static void restart() throws Exception {
        // Clears the preview flag so that a preview left on by one test does not shape the next.
        KeyboardThemeManager.getInstance().setPreviewShowing(false);
        final Field manager = ServiceManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // The database is closed only when a manager exists, so a reset before any use does not go
        // through getInstance.
        if (manager.get(null) != null) ServiceManager.getInstance().get(ExternalThemeDb.class).close();
        manager.set(null, null);
        final Field list = ExternalThemeRegistry.class.getDeclaredField("themeList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
        final Field cache = ExternalThemeRegistry.class.getDeclaredField("cachedDbItems");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** addThemes as a theme pack calls it: off the main thread, which Room refuses. */
    static void register(Context context, ExternalTheme... themes) throws InterruptedException {
        final Thread pack = new Thread(() -> ExternalThemeRegistry.getInstance().addThemes(context, themes));
        pack.start();
        pack.join();
    }

    static ExternalThemeItem item(Context context, ExternalTheme theme) {
        for (ExternalThemeItem item : ExternalThemeRegistry.getInstance().getItems(context)) {
            // Matches by identity with the theme object passed to register. If none matches, the
            // result is null, and a caller's getId would throw.
            if (item.getTheme() == theme) return item;
        }
        return null;
    }

    @Before
    @After
    public void reset() throws Exception {
        restart();
    }

    private String openThemes() {
        // Each tap opens the screen that holds the next target. The result is the themes screen as
        // text.
        for (String step : new String[] {"launch", "tap img_settings", "tap theme_btn", "tap layout_theme"}) device.step(step);
        return device.step("screen themes");
    }

    @Test
    public void theChosenThemeIsMarkedAndTheKeyboardDrawsWithIt() throws Exception {
        // The third space-separated word of the reply is the new theme's id. It is compared later
        // with the saved preference and with the keyboard's current theme.
        final String id = device.step("external pack.teal Teal").split(" ")[2].trim();
        final String mark = app.getString(R.string.theme_current);
        // LXXLight carries the mark first, with Teal listed after it.
        assertTrue(openThemes().contains("TEXT LXXLight\nTEXT " + mark + "\nTEXT Teal\n"));
        device.step("tap Teal");
        assertTrue(device.step("screen themes").contains("TEXT LXXLight\nTEXT Teal\nTEXT " + mark + "\n"));
        // Choosing a theme stores its id under the theme preference key.
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("pref_keyboard_theme_20140509", null));

        device.step("back");
        device.step("ime text");
        assertEquals(id, String.valueOf(KeyboardSwitcher.getInstance().getCurrentTheme().getId()));
        final View background = keyboardBackground();
        // The background is loaded after the first draw, so this polls until it becomes a
        // ColorDrawable of that exact colour.
        DownloadDevice.idleUntil(() -> background.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) background.getBackground()).getColor() == 0xFF00695C);

        openThemes();
        delete("LXXLight"); // built in: stays
        delete("Teal");
        // Deleting the current theme moves the mark back to LXXLight.
        assertTrue(device.step("screen themes").contains("TEXT LXXLight\nTEXT " + mark + "\nTEXT Keyboard"));

        // A png in custom_themes is listed under its file's base name, 500. Once chosen, the
        // keyboard draws it as a bitmap background.
        final File image = new File(app.getFilesDir(), "custom_themes/500.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        openThemes();
        device.step("tap 500");
        device.step("back");
        device.step("ime text");
        final View custom = keyboardBackground();
        DownloadDevice.idleUntil(() -> custom.getBackground() instanceof BitmapDrawable);
    }

    /** The keyboard's background layout, once its first draw started loading the theme's background. */
    private View keyboardBackground() {
        View layout = KeyboardSwitcher.getInstance().getMainKeyboardView();
        while (!(layout instanceof KeyboardBackgroundLayout)) layout = (View) layout.getParent();
        // Dumping the keyboard draws it, which starts loading the background.
        device.step("screen kb");
        return layout;
    }

    /** Taps the delete button of the row showing the theme's name. */
    private void delete(String theme) {
        final View row = (View) Device.findText(device.current().getWindow().getDecorView(), theme).getParent();
        final ArrayList<View> buttons = new ArrayList<>();
        // The delete button is found by its content description within the row, and the first
        // match is taken.
        row.findViewsWithText(buttons, app.getString(R.string.theme_delete), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        // Idling runs the deletion work that the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePreviewShowsTheThemeOnItsOwnKeyboard() {
        device.step("ime text");
        openThemes();
        // Tapping the mark row opens the preview of the current theme.
        device.step("tap " + app.getString(R.string.theme_current));
        assertTrue(device.step("screen preview").contains("KEYBOARD 0 q w e r t y"));
        // While the preview is shown, the switcher singleton is the preview switcher, with theme
        // id 3.
        assertSame(KeyboardPreviewSwitcher.getInstance(), KeyboardSwitcher.getInstance());
        assertEquals(3, KeyboardSwitcher.getInstance().getCurrentTheme().getId());
        assertTrue(KeyboardSwitcher.getInstance().getMainKeyboardView().isShown());
        device.step("type qw");
        device.step("back");
        // Keys typed on the preview do not reach the bound field, which stays empty.
        assertEquals("FIELD \n", device.step("field"));
    }

    @Test
    public void externalThemesAreListedAndDrawTheKeyboard() throws Exception {
        // The counters are one-element arrays, so the anonymous drawable and the lambda can raise
        // them.
        final int[] drawn = new int[1];
        final ColorDrawable keys = new ColorDrawable(0xFFE0F2F1) {
            @Override
            public void draw(Canvas canvas) {
                drawn[0]++;
                super.draw(canvas);
            }
        };
        final int[] asked = new int[1];
        // ThemeScale takes a supplier of the animation. Counting its calls shows whether the
        // keyboard asked for the popup animation.
        final ExternalTheme.ThemeScale ripple = new ExternalTheme.ThemeScale(() -> {
            asked[0]++;
            return LottieCompositionFactory.fromJsonString("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}", "ripple");
        }, 1f);
        final ExternalTheme theme = new ExternalTheme.Builder("pack.keys", "Keys").setHintBackground(keys).setPopupScale(ripple).build();
        register(app, theme);
        final int id = item(app, theme).getId();

        // Saving the id directly selects the theme without any tap.
        KeyboardThemeManager.getInstance().saveThemeId(id, PreferenceManager.getDefaultSharedPreferences(app));
        assertTrue(openThemes().contains("TEXT Keys\nTEXT " + app.getString(R.string.theme_current) + "\n"));
        device.step("ime text");
        device.step("screen kb");
        assertNotEquals(0, drawn[0]);
        // Both counters above zero show that the keyboard drew the theme's hint background and
        // requested its popup animation.
        assertNotEquals(0, asked[0]);
    }
}
