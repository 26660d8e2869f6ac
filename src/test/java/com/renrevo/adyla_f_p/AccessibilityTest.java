/*
 * Drives the keyboard through Device steps and checks what the accessibility layer exposes: the
 * node count and bounds on the text layout, the names of icon keys and shift states, masking in
 * password fields, and that clicking nodes types into the field. One test dispatches a raw hover
 * and reads the last event from Robolectric's shadow AccessibilityManager.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The keyboard's key nodes for a screen reader, and clicks on them. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityTest {
    private final Device device = new Device();

    /** The descriptions printed by "a11y", one a line. */
    private String descriptions() {
        // Strips each line's NODE prefix and bounds, leaving one description per line.
        return device.step("a11y").replaceAll("NODE \\S+ ", "");
    }

    @Test
    public void keyNodesDescribeTheKeysAndClickingOneTypesIt() {
        device.step("ime text");
        final String nodes = device.step("a11y");
        assertEquals(36, nodes.split("\n").length); // none for the spacer of the second row
        // q must span x 0 to 32 and w x 32 to 64, and the back-reference makes w's top equal q's,
        // so the two keys sit side by side in one row.
        assertTrue(nodes, nodes.matches("(?s)NODE \\[0,(\\d+)]\\[32,\\d+] q\nNODE \\[32,\\1]\\[64,\\d+] w\n.*"));
        device.step("a11y-click h");
        device.step("a11y-click i");
        assertEquals("FIELD hi\n", device.step("field"));

        final MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        final Key q = DeviceKeyboard.find(view.getKeyboard(), "q");
        // The hover point is one pixel inside q's top-left corner, shifted by the view's padding.
        final MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER,
                q.getX() + view.getPaddingLeft() + 1, q.getY() + view.getPaddingTop() + 1, 0);
        hover.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.dispatchGenericMotionEvent(hover);
        final List<AccessibilityEvent> sent = shadowOf((AccessibilityManager)
                view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).getSentAccessibilityEvents();
        final AccessibilityEvent last = sent.get(sent.size() - 1);
        assertEquals(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, last.getEventType());
        assertEquals("q", last.getContentDescription());
    }

    @Test
    public void iconKeysAreNamedAndShiftTellsItsState() {
        device.step("ime text");
        assertTrue(descriptions().endsWith("\nShift\nz\nx\nc\nv\nb\nn\nm\nDelete\n?123\n#+=\nEmoji\n,\nLanguage switch\nSpace\n.\nEnter\n"));
        device.step("key shift");
        assertTrue(descriptions().contains("\nShift on\nZ\n"));
        device.step("key shift");
        assertTrue(descriptions().contains("\nCaps lock on\nZ\n"));
    }

    @Test
    public void aPasswordFieldHidesTheCharactersButNotTheFunctionKeys() {
        device.step("ime text");
        device.step("ime password");
        final String hidden = "Hidden character\n";
        // 36 lines, one per node. Compared with the text layout, the character keys, the comma and
        // the two keys after Language switch (where the text layout shows Space and the period)
        // read as hidden, while Shift, Delete, ?123, #+=, Emoji, Language switch and Enter keep
        // their names.
        assertEquals(hidden.repeat(19) + "Shift\n" + hidden.repeat(7) + "Delete\n?123\n#+=\nEmoji\n" + hidden + "Language switch\n" + hidden.repeat(2) + "Enter\n",
                descriptions());
    }

    @Test
    public void aNodeOfTheShiftedKeyboardTypesItsCapitalThenTheKeyboardUnshifts() {
        device.step("ime text");
        // The A node only exists on the shifted keyboard. Typing it unshifts the keyboard, as the
        // lowercase z checked at the end shows.
        device.step("a11y-click Shift");
        device.step("a11y-click A");
        assertEquals("FIELD A\n", device.step("field"));
        assertTrue(descriptions().contains("\nShift\nz\n"));
    }
}
