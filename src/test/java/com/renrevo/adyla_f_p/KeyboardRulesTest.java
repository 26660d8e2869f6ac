/*
 * Tests the keyboard's building blocks without the device. It covers layouts built by KeyboardSet
 * for a locale and a mode number, and hit tests on the built keys. It drives the KeyboardHelper
 * shift and symbol state machine through a recording callback, and it checks how external theme
 * slots fall back to the keyboard style. keyboard() builds a text-field keyboard 1000 px wide.
 * Shown writes each mode request as one character, so a whole call sequence can be compared as a
 * single string.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;

import app.ime.core.ImeConfig;
import app.ime.core.KeyboardLayout;
import app.ime.core.LanguageManager;
import app.ime.text.TextEvent;
import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardSet;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardThemeResolver;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyboardHelper;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalThemeRegistry;

import ime.manager.VertexInputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The rules the typing job rests on: layouts, the shift machine, hit tests, theme slots. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {
    /**
     * Wraps the application in the light keyboard theme so the styled attributes used by layouts
     * and the theme resolver can resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.KeyboardTheme_LXX_Light);

    /**
     * Keeps the last layout whose id equals the locale. imeOptions carries the editor action that
     * decides the enter key's label.
     */
    private Keyboard keyboard(String locale, int mode, int imeOptions) {
        KeyboardLayout language = null;
        for (KeyboardLayout layout : LanguageManager.getAllLayouts()) {
            if (layout.getId().equals(locale)) language = layout;
        }
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.imeOptions = imeOptions;
        return new KeyboardSet.KeyboardBuilder(context, editorInfo).setScreenSize(1000, 0)
                .setImeConfig(ImeConfig.of(VertexInputMethodManager.toInputMethodSubtype(language))).build().getKeyboard(mode);
    }

    /**
     * Joins each key's label and code with no separator, for example "a97". from + count must stay
     * within the key list, or subList throws.
     */
    private static String labels(Keyboard keyboard, int from, int count) {
        final StringBuilder b = new StringBuilder();
        for (Key key : keyboard.getSortedKeys().subList(from, from + count)) b.append(key.getLabel()).append(key.getCode()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void layoutsParseIntoRowsOfKeys() {
        // On a 1000 px AZERTY keyboard the shift key is 200 wide and its right edge meets w's left
        // edge. IME_ACTION_GO labels enter "go". Mode 1 gives upper-case keys and the shifted
        // shift icon, and with no action enter keeps the label "enter".
        final Keyboard azerty = keyboard("fr_FR", 0, EditorInfo.IME_ACTION_GO);
        assertEquals("a97 z122 e101", labels(azerty, 0, 3));
        final Key shift = azerty.getKey(Key.CODE_SHIFT);
        assertEquals(200, shift.getHitBox().width());
        assertEquals(azerty.getKey('w').getHitBox().left, shift.getHitBox().right);
        assertEquals("go", azerty.getKey(Key.CODE_ENTER).getLabel());
        final Keyboard shifted = keyboard("fr_FR", 1, 0);
        assertEquals("A65 Z90", labels(shifted, 0, 2));
        assertEquals("shift_key_shifted", IconSet.getIconName(shifted.getKey(Key.CODE_SHIFT).getIconId()));
        assertEquals("enter", shifted.getKey(Key.CODE_ENTER).getLabel());
        // On keyboard 27, the 19th sorted key is the "1/3" page key with code -16.
        assertEquals("1/3-16", labels(keyboard("fr_FR", 27, 0), 18, 1));
    }

    @Test
    public void touchesFindTheKeyAtEdgesAndGaps() {
        final Keyboard qwerty = keyboard("en_US", 0, 0);
        final Key q = qwerty.getKey('q');
        final Key w = qwerty.getKey('w');
        final Key a = qwerty.getKey('a');
        // Each hit box includes its left edge and excludes its right edge.
        assertSame(q, qwerty.getKeyAt(q.getHitBox().right - 1, q.getHitBox().centerY()));
        assertSame(w, qwerty.getKeyAt(w.getHitBox().left, q.getHitBox().centerY()));
        // A point 5 px left of and above a's box still maps to a, and q's bottom edge belongs to
        // a's row. A point far outside the keyboard maps to the nearest key, p.
        assertSame(a, qwerty.getKeyAt(a.getHitBox().left - 5, a.getHitBox().centerY() - 5));
        assertSame(a, qwerty.getKeyAt(a.getHitBox().centerX(), q.getHitBox().bottom));
        assertSame(qwerty.getKey('p'), qwerty.getKeyAt(5000, -50));
    }

    /**
     * Records 0 to 6 for main, shifted, auto-shifted, shift-locked, shift-lock-shifted, symbols
     * and shifted symbols. It records 'c' for a page cycle and 'e' for the emoji palette. The
     * emoji field lets a test claim that the palette is showing.
     */
    private static class Shown implements KeyboardHelper.Callback {
        final StringBuilder modes = new StringBuilder();
        boolean emoji;

        public void resetToMainKeyboard() { modes.append(0); }
        public void showShiftedKeyboard() { modes.append(1); }
        public void showAutoShiftedKeyboard() { modes.append(2); }
        public void showShiftLockedKeyboard() { modes.append(3); }
        public void showShiftLockShiftedKeyboard() { modes.append(4); }
        public void showSymbolsKeyboard() { modes.append(5); }
        public void showSymbolsShifted() { modes.append(6); }
        public void cycleSymbolPages() { modes.append('c'); }
        public void showEmojiPalette() { modes.append('e'); }
        public boolean isEmojiShown() { return emoji; }
    }

    /**
     * Press, text event and release, in the order typing sends them, then 100 ms on the main
     * looper so that timed shift handling runs. Positive codes go into the event as a character,
     * and other codes go in as a key code.
     */
    private static void tap(KeyboardHelper helper, int code, int autoCaps) {
        helper.onPressKey(code, true, autoCaps, 0);
        helper.onTextEvent(code > 0 ? TextEvent.create(code, 0, 0, 0, false) : TextEvent.create(0, code, 0, 0, false), autoCaps, 0);
        helper.onReleaseKey(code, false, autoCaps, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void shiftAndSymbolKeysMoveTheStateMachine() {
        final Shown shown = new Shown();
        final KeyboardHelper helper = new KeyboardHelper(shown);
        helper.onLoadKeyboard(1, 0);                 // a capital is due: auto-shifted
        tap(helper, 'a', 0);                         // one letter, then lower case
        tap(helper, Key.CODE_SHIFT, 0);
        tap(helper, 'b', 0);
        tap(helper, Key.CODE_SHIFT, 0);
        tap(helper, Key.CODE_SHIFT, 0);              // double tap: caps lock
        tap(helper, 'c', 0);                         // stays locked
        // Pressing shift while caps is locked records 4, and releasing it records 0, which ends
        // the lock.
        helper.onPressKey(Key.CODE_SHIFT, true, 0, 0);
        helper.onReleaseKey(Key.CODE_SHIFT, false, 0, 0); // unlocks
        // The 400 ms and 300 ms waits keep the next two taps apart, so they count as single taps
        // rather than a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(helper, Key.CODE_SHIFT, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(helper, Key.CODE_SHIFT, 0);              // slow second tap: unshifted again
        helper.onLongPress(Key.CODE_SHIFT, 0);       // long press: caps lock
        // Trace: 2 on load, 0 after a, 1 for shift, 0 after b, then 1 and 3 for the double tap. c
        // records nothing, 4 and 0 come from press and release, 1 and 0 from the two slow taps,
        // and 3 from the long press.
        assertEquals("20101340103", shown.modes.toString());
        shown.modes.setLength(0);
        tap(helper, Key.CODE_SWITCH_ALPHA_SYMBOL, 0);
        tap(helper, Key.CODE_SYMBOL_SHIFT, 0);
        tap(helper, Key.CODE_SYMBOL_SHIFT, 0);
        tap(helper, Key.CODE_SWITCH_ALPHA_SYMBOL, 1);
        tap(helper, Key.CODE_MORE_SYMBOLS, 1);
        tap(helper, '(', 1);                         // a symbol page keeps its keys
        tap(helper, Key.CODE_MORE_SYMBOLS, 1);
        // Trace: ?123 gives 5, and symbol shift gives 6 and then 5 again. Returning to letters
        // with a capital due gives 2, each more-symbols tap gives c, and '(' records nothing.
        assertEquals("5652cc", shown.modes.toString());
    }

    @Test
    public void autoCapsLeavesTheEmojiPaletteOpen() {
        final Shown shown = new Shown();
        final KeyboardHelper helper = new KeyboardHelper(shown);
        helper.onLoadKeyboard(0, 0);
        tap(helper, Key.CODE_EMOJI, 0);
        shown.emoji = true;
        helper.onUpdateSelection(1, 0);              // a capital is due: the palette stays
        tap(helper, Key.CODE_ALPHA_FROM_EMOJI, 1);
        // Load records 0 and the emoji key records e. The selection update records nothing while
        // the palette is showing, and leaving emoji with a capital due records 2.
        assertEquals("0e2", shown.modes.toString());
    }

    @Test
    public void externalThemeSlotsFallBackToTheKeyboardStyle() throws Exception {
        final Drawable keyBackground = new ColorDrawable(0xff112233);
        final Drawable shiftIcon = new ColorDrawable(0xff445566);
        final ExternalTheme theme = new ExternalTheme.Builder("pack.theme", "Pack").setHintBackground(keyBackground)
                .setKeyIcon("shift_key", shiftIcon).build();
        // Registers the theme on a separate thread. join makes the registration visible here
        // before the registry is read.
        final Thread register = new Thread(() -> ExternalThemeRegistry.getInstance().addThemes(context, theme));
        register.start();
        register.join();
        final ExternalThemeItem item = ExternalThemeRegistry.getInstance().getItems(context).get(0);
        // Stores the registered item's id under the keyboard theme preference, so the device built
        // next picks this theme.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_keyboard_theme_20140509", String.valueOf(item.getId())).commit();

        final Device device = new Device();
        device.step("ime text");
        assertSame(item, KeyboardSwitcher.getInstance().getCurrentTheme());
        final KeyboardThemeResolver resolver = new KeyboardThemeResolver();
        final TypedArray a = context.obtainStyledAttributes(null, R.styleable.KeyboardView, R.attr.keyboardViewStyle, R.style.KeyboardView);
        // Slot 0 returns the theme's own key background. Slot 1 is not set by the theme, so it
        // falls back to the style's functional key background.
        assertSame(keyBackground, resolver.getDrawableFromArray(0, a));
        assertEquals(a.getDrawable(R.styleable.KeyboardView_functionalKeyBackground).getClass(), resolver.getDrawableFromArray(1, a).getClass());
        a.recycle();
        assertEquals(7, resolver.getColor(29, 7, 9));
        // The keyboard theme style gives the keyboard_background colour as its preview image. The
        // plain KeyboardView style, in the bare application context, gives transparent.
        assertEquals(R.color.keyboard_background, resolver.getThemePreviewImageResource(context, R.style.KeyboardTheme_LXX_Light));
        assertEquals(android.R.color.transparent, resolver.getThemePreviewImageResource(RuntimeEnvironment.getApplication(), R.style.KeyboardView));
        final Keyboard shown = KeyboardSwitcher.getInstance().getCurrentKeyboard();
        // The shift icon comes from the theme. Delete, which the theme does not override, still
        // gets an icon.
        assertSame(shiftIcon, shown.mIconsSet.getIconDrawable(shown.getKey(Key.CODE_SHIFT).getIconId()));
        assertNotEquals(null, shown.mIconsSet.getIconDrawable(shown.getKey(Key.CODE_DELETE).getIconId()));
    }
}
