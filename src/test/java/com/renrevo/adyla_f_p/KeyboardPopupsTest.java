/*
 * Covers what appears over the keyboard: key previews while a key is held, the more-keys panel on
 * a long press, the language and voice keys, the comma's long-press dialog, and the action menu.
 * Most tests drive the Device with text steps and read the "screen kb" dump. Three tests build a
 * KeyPreviewManager or a MoreKeysKeyboardView by hand, with made-up keys and a bare FrameLayout,
 * to check the placement arithmetic. The main keyboard view comes from the KeyboardSwitcher
 * singleton, and every test that uses it first runs an "ime text" step.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;

import app.ime.core.ImeFacade;
import app.ime.core.KeyboardLayout;
import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.MoreKeysKeyboardView;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyPreviewManager;
import com.zennobex.keyboardview.keyboard.internal.PreviewSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Key previews, more keys, the language key and the keyboard's menus. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPopupsTest {
    private final Device device = new Device();

    /**
     * Unlike a trim, this keeps the trailing newline, so a check can match a whole dump line such
     * as "\nPREVIEW q\n".
     */
    private String screen() {
        final String screen = device.step("screen kb");
        return screen.substring(screen.indexOf("KEYBOARD "));
    }

    private static MainKeyboardView keyboardView() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    @Test
    public void aHeldKeyShowsItsPreviewUntilReleasedUnlessPreviewsAreOff() {
        device.step("ime text");
        // Holding q shows its preview. Sliding onto w clears the preview and commits w, not q.
        device.step("longpress q");
        assertTrue(screen().contains("\nPREVIEW q\n"));
        device.step("slide q w");
        assertFalse(screen().contains("PREVIEW"));
        assertEquals("FIELD w\n", device.step("field"));
        // Turns the Key preview option off through the app's settings screens, then binds a field
        // again. After that, a held key shows no preview.
        for (String s : new String[] {"launch", "tap img_settings", "tap setting_btn", "tap settings_a", "tap Key preview", "ime text"}) {
            device.step(s);
        }
        device.step("longpress q");
        assertFalse(screen().contains("PREVIEW"));
    }

    @Test
    public void aLongPressOpensTheMoreKeysAndTheOneSlidToIsTyped() {
        device.step("ime text");
        // Long-pressing e lists its more keys in order, and the dump prefixes one of them with *.
        // Sliding to é types it and closes the panel.
        device.step("longpress e");
        assertTrue(screen().contains("\nMOREKEYS è é *ê ë ē\n"));
        device.step("slide e é");
        assertFalse(screen().contains("MOREKEYS"));
        // With shift on, sliding from a to Å types the upper-case more key, so the field ends with
        // "éÅ".
        device.step("key shift");
        device.step("slide a Å");
        assertEquals("FIELD éÅ\n", device.step("field"));
    }

    @Test
    public void theLanguageKeyMovesToTheNextLanguageAndTheShortcutKeyToTheVoiceInput() {
        device.step("ime text");
        device.step("key lang");                     // one language: it stays
        assertTrue(screen().startsWith("KEYBOARD 0 q w e r t y"));
        // Adds German through the facade. From then on the language key alternates between the
        // two, which the space bar label shows as Deutsch and then English.
        for (KeyboardLayout layout : ImeFacade.getInstance().getAllLanguages()) {
            if (layout.getId().equals("de_DE")) ImeFacade.getInstance().addLanguage(layout);
        }
        device.step("key lang");
        assertTrue(screen().contains("\nSPACE Deutsch\n"));
        device.step("key lang");
        assertTrue(screen().contains("\nSPACE English\n"));

        // switchedTo is a static field and outlives tests, so it is cleared here. Later checks
        // then see only this test's switch.
        PickerShadow.switchedTo = null;
        device.step("key ?123");
        device.step("key voice");                    // no voice input method: nothing happens
        assertNull(PickerShadow.switchedTo);
        // Puts one voice input method into the Robolectric InputMethodManager shadow, then binds
        // the field again before pressing the voice key. The switch is checked only after
        // idleUntil sees switchedTo set.
        final InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(List.of(voiceInput()));
        device.step("ime text");
        device.step("key ?123");
        device.step("key voice");
        DownloadDevice.idleUntil(() -> PickerShadow.switchedTo != null);
        // The expected id is the short component form of the service's package and class name,
        // which is how InputMethodInfo builds its id.
        assertEquals("com.example.voice/.VoiceInput", PickerShadow.switchedTo);
    }

    /**
     * Builds the minimal service entry for a voice input method: a package, a class name, an empty
     * ApplicationInfo, and a single subtype in mode "voice" with locale en_US.
     */
    private static InputMethodInfo voiceInput() {
        final ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = "com.example.voice";
        ri.serviceInfo.name = "com.example.voice.VoiceInput";
        ri.serviceInfo.applicationInfo = new ApplicationInfo();
        final InputMethodSubtype voice = new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice").setSubtypeLocale("en_US").build();
        return new InputMethodInfo(ri, false, null, List.of(voice), 0, false);
    }

    @Test
    public void aLongPressOnTheCommaOpensTheLanguageDialog() {
        device.step("ime text");
        // A long press on the comma opens a dialog with three entries. Languages opens
        // LanguageAddedActivity.
        device.step("longpress ,");
        assertTrue(device.step("screen dialog").contains("TEXT Input options\nTEXT Languages\nTEXT Choose input method\n"));
        device.step("tap Languages");
        assertTrue(device.step("screen languages").startsWith("SCREEN languages com.zennobex.function.l_keyboard_ha.ad_lan.LanguageAddedActivity"));
        device.step("ime text");
        device.step("longpress ,");
        // Choose input method opens the system picker, which the step reports as "PICKER".
        assertEquals("PICKER\n", device.step("tap Choose input method"));
        device.step("key q");                        // lifts the finger from the comma, which types nothing
        assertEquals("FIELD q\n", device.step("field"));
    }

    @Test
    public void theActionMenuTogglesTheEmojiPaletteAndTheShiftedSymbols() {
        device.step("ime text");
        // A long press on the language key opens the action menu. Emoji hides the suggestion
        // strip, and ABC shows it again.
        device.step("longpress lang");
        assertTrue(device.step("screen menu").contains("TEXT Keyboard\nTEXT Emoji\nTEXT More symbols\n"));
        device.step("tap Emoji");
        final View strip = keyboardView().getRootView().findViewById(R.id.suggestion_strip_view_zegine);
        assertTrue(KeyboardSwitcher.getInstance().isEmojiShown());
        assertEquals(View.GONE, strip.getVisibility());           // the mode callback: emoji on
        device.step("tap ABC");
        assertFalse(KeyboardSwitcher.getInstance().isEmojiShown());
        assertEquals(View.VISIBLE, strip.getVisibility());
        device.step("longpress lang");
        // More symbols opens the keyboard numbered 6, whose first key is ~.
        device.step("tap More symbols");
        assertTrue(screen().startsWith("KEYBOARD 6 ~"));
    }

    @Test
    public void previewsAreCentredOverTheirKeyButKeptInsideTheKeyboard() {
        device.step("ime text");                     // the theme the previews are drawn with
        final Context context = RuntimeEnvironment.getApplication();
        final FrameLayout container = new FrameLayout(context);
        final PreviewSettings settings = new PreviewSettings(context.getResources());
        final KeyPreviewManager manager = new KeyPreviewManager(settings);
        final KeyDrawParams params = new KeyDrawParams();
        // Bit 1 marks a left-edge background state and bit 2 a right-edge state. A centred preview
        // has neither.
        final int[] states = new int[3];
        final int[] lefts = new int[3];
        int width = 0;
        for (int i = 0; i < 3; i++) {
            // The expected margins below treat each key as 20 px wide, starting at x = i*490 (0,
            // 490, 980) with its top at 100.
            final Key key = new Key("q", 0, 'q', null, null, i * 490, 100, 20, 50, 0, 0, 0, 0);
            // The keyboard is 1000 wide and the origin is {0, 10}. The 10 shows up in the expected
            // left of the middle key and in every expected top margin.
            manager.showPreview(key, new IconSet(), params, 1000, new int[] {0, 10}, container, false);
            final View preview = container.getChildAt(i);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
            width = lp.width;
            lefts[i] = lp.leftMargin;
            // The top margin is the key top 100, minus the preview height, plus the preview
            // offset, plus the origin's y of 10.
            assertEquals(100 - settings.previewHeight + settings.previewOffset + 10, lp.topMargin);
            for (int state : preview.getBackground().getState()) states[i] |= state == R.attr.state_left_edge ? 1 : state == R.attr.state_right_edge ? 2 : 0;
        }
        // The preview is wider than the key, so the outer keys really need clamping. The first
        // key's centre at 10 would put the preview left below 0, so it is pinned to 0 and marked
        // left-edge. The last key's centre at 990 would overrun 1000, so it is pinned to 1000 -
        // width and marked right-edge. The middle key's preview starts at 500 - width/2.
        assertTrue(width > 20);
        assertArrayEquals(new int[] {0, 490 + 10 - width / 2, 1000 - width}, lefts);
        assertArrayEquals(new int[] {1, 0, 2}, states);
    }

    @Test
    public void anAnimatedPreviewDismissedAtOnceStopsAnimatingBeforeItIsReused() {
        device.step("ime text");
        final Context context = RuntimeEnvironment.getApplication();
        final FrameLayout container = new FrameLayout(context);
        final KeyPreviewManager manager = new KeyPreviewManager(new PreviewSettings(context.getResources()));
        final Key q = new Key("q", 0, 'q', null, null, 0, 100, 100, 50, 0, 0, 0, 0);
        final Key w = new Key("w", 0, 'w', null, null, 100, 100, 100, 50, 0, 0, 0, 0);
        // Shows q with animation and advances the looper 100 ms. The preview is then dismissed
        // twice, first animated and then at once, before w reuses the view.
        manager.showPreview(q, new IconSet(), new KeyDrawParams(), 1000, new int[2], container, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        manager.dismissPreview(q, true);             // shrinking away...
        manager.dismissPreview(q, false);            // ...and gone at once
        manager.showPreview(w, new IconSet(), new KeyDrawParams(), 1000, new int[2], container, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        final View preview = container.getChildAt(0);
        // A single child means the preview view was reused rather than added a second time. Full
        // visibility and a scale of 1 after 200 ms mean the shrink from q's dismissal did not
        // carry over to w.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(1f, preview.getScaleX(), 0f);
    }

    @Test
    public void theMoreKeysPanelSitsOverItsKeyInsideTheKeyboardAndSelectsTheNearestKey() {
        device.step("ime text");
        final Keyboard keyboard = keyboardView().getKeyboard();
        final FrameLayout container = new FrameLayout(keyboardView().getContext());
        final MoreKeysKeyboardView panel = new MoreKeysKeyboardView(keyboardView().getContext(), null);
        final Key[] parents = {keyboard.getKey('a'), keyboard.getKey('u'), keyboard.getKey('o')};
        final int[] lefts = new int[3];
        for (int i = 0; i < 3; i++) {
            final Key parent = parents[i];
            // The origin x of 5 is subtracted again when lefts is recorded, so lefts are relative
            // to the keyboard.
            panel.show(parent, keyboard, container, new int[] {5, 0}, parent.getHitBox().centerX(), parent.getHitBox().centerY());
            final List<Key> keys = panel.getKeyboard().getSortedKeys();
            // The panel has one key for each of the parent's more keys, each as wide as the
            // parent. The second key starts one hit-box width from the left, so the keys sit side
            // by side from 0.
            assertEquals(parent.getMoreKeysLength(), keys.size());
            assertEquals(parent.getWidth(), keys.get(1).getWidth());
            assertEquals(parent.getHitBox().width(), keys.get(1).getHitBox().left);
            lefts[i] = ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).leftMargin - 5;
            assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);
        }
        // After the loop the panel holds o's more keys, so panelWidth is the width of o's panel.
        final int panelWidth = panel.getKeyboard().mOccupiedWidth;
        final int uWidth = parents[1].getHitBox().width() * parents[1].getMoreKeysLength();
        // a's panel is clamped to 0, u's panel is centred on u's hit-box centre, and o's panel is
        // pinned so it ends at the keyboard's right edge.
        assertArrayEquals(new int[] {0, parents[1].getHitBox().centerX() - uWidth / 2, keyboard.mOccupiedWidth - panelWidth},
                lefts);

        final List<Key> keys = panel.getKeyboard().getSortedKeys();   // o: ò ó ô ö õ œ ø ō
        final int left = lefts[2];
        // When it opens, the panel presses the key under the touch point: (touch x - panel left) /
        // key width.
        assertTrue(keys.get((parents[2].getHitBox().centerX() - left) / parents[2].getHitBox().width()).isPressed());
        // Moving to the centre of key 2 selects it even 40 px above the panel. Moving to x = -100
        // clamps to key 0.
        panel.onMove(left + keys.get(2).getHitBox().centerX(), -40);
        assertTrue(keys.get(2).isPressed());
        panel.onMove(-100, 0);
        assertTrue(keys.get(0).isPressed() && !keys.get(2).isPressed());
        // dismiss returns the selected key, hides the panel and releases the key's pressed state.
        assertSame(keys.get(0), panel.dismiss());
        assertFalse(panel.isShowing() || keys.get(0).isPressed());
    }
}
