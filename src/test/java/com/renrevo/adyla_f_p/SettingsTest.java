/*
 * Walks the settings screens through the Device runner and checks that a keyboard bound afterwards
 * reflects what was saved. openSettings reaches the settings screen from the launcher, and set
 * taps a preference by title and, for a list, an entry. keyboard() and keyPixel() read the main
 * keyboard view from KeyboardSwitcher. prefs() lets the split-layout test write the preference
 * directly. Each change is checked only after binding again with "ime text".
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import app.ime.core.ImeFacade;
import app.ime.core.KeyboardLayout;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.inputmethod.latin.settings.SettingsHolder;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The settings screen, and the keyboard following what it saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Device device = new Device();

    private void openSettings() {
        // The order matters: each tap opens the screen that holds the next tap's target.
        for (String s : new String[] {"launch", "tap img_settings", "tap setting_btn", "tap settings_a"}) device.step(s);
    }

    /** Taps the preference, then (for a list) the entry. */
    private void set(String title, String entry) {
        device.step("tap " + title);
        // A null entry is used for switch preferences, which flip on the title tap alone.
        if (entry != null) device.step("tap " + entry);
    }

    private static Keyboard keyboard() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard();
    }

    /** A pixel of the q key's background as the screen shows it, over the keyboard's background. */
    private static int keyPixel() {
        final View view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        final Bitmap screen = Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole root view into an ARGB bitmap, so the sampled colour is the key blended
        // over whatever is behind it.
        view.getRootView().draw(new Canvas(screen));
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final Key q = DeviceKeyboard.find(keyboard(), "q");
        // Samples a quarter of the way into the q key from its top-left corner, shifted by the
        // view's position in the window.
        return screen.getPixel(at[0] + q.getX() + q.getWidth() / 4, at[1] + q.getY() + q.getHeight() / 4);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keyboardBoundAfterTheSettingsChangeFollowsThem() {
        device.step("ime text");
        // The height before the change is the base of the expected product. For example, 300 px
        // becomes 300 × 1.2 × 0.9 = 324 px, within 2 px.
        final int height = keyboard().mOccupiedHeight;
        final int pixel = keyPixel();
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.suggestion_strip_view_zegine).getVisibility());
        openSettings();
        assertEquals("com.renrevo.adyla_f_p.keyboard.settings.SettingsActivity", device.current().getClass().getName());
        set("Suggestion strip", null);
        set("Keyboard height", "120%");
        set("Key background opacity", "40%");
        device.step("ime text");
        assertEquals(View.GONE, device.current().findViewById(R.id.suggestion_strip_view_zegine).getVisibility());
        // With the key background at 40% opacity, the blended pixel must differ from the one taken
        // before.
        assertNotEquals(pixel, keyPixel());
        // 120%, and compact (0.9) as the strip is off
        assertEquals(height * 1.2f * 0.9f, keyboard().mOccupiedHeight, 2f);
    }

    @Test
    public void splitLayoutChangeRebuildsTheLayouts() {
        device.step("ime text");
        final Keyboard whole = keyboard();
        // commit() writes synchronously, so the attach that follows already sees the value.
        prefs().edit().putBoolean(SettingsHolder.PREF_SPLIT_LAYOUT, true).commit();
        device.step("ime text");
        assertTrue(DeviceKeyboard.find(keyboard(), "q").getWidth() < DeviceKeyboard.find(whole, "q").getWidth());
        prefs().edit().putBoolean(SettingsHolder.PREF_SPLIT_LAYOUT, false).commit();
        device.step("ime text");
        // Turning split off again must build a new keyboard, not reuse the first one, and q must
        // get back its whole-layout width.
        assertNotSame(whole, keyboard());
        assertEquals(DeviceKeyboard.find(whole, "q").getWidth(), DeviceKeyboard.find(keyboard(), "q").getWidth());
    }

    @Test
    public void theKeyboardFollowsTheMultiTypingSettingOnAndOff() {
        // Iterates a copy, so the loop does not depend on the facade's list while languages are
        // being added. en_GB and de_DE join the language already present.
        for (KeyboardLayout l : new ArrayList<>(ImeFacade.getInstance().getAllLanguages())) {
            if (l.getId().equals("en_GB") || l.getId().equals("de_DE")) ImeFacade.getInstance().addLanguage(l);
        }
        openSettings();
        set("Multi-typing", null);
        // Each tap flips the setting. One state gives two subtypes and the other three, one per
        // language.
        assertEquals(2, ImeFacade.getInstance().getSubtypeCount());
        set("Multi-typing", null);
        assertEquals(3, ImeFacade.getInstance().getSubtypeCount());
    }
}
