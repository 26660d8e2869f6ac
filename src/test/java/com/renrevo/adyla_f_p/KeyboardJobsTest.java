/*
 * Drives a simulated device with text steps to bind the input method to a field, press keys, and
 * read the keyboard and field back as text. Each test first binds a field with an "ime text", "ime
 * number" or "ime phone" step, then types or presses keys. It then checks either the keyboard
 * dump, a line that starts with "KEYBOARD", a number and the key labels, or the "FIELD" line. Most
 * keyboard checks match only a prefix, such as the first row of the layout.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ime.core.ImeFacade;
import app.ime.core.KeyboardLayout;
import app.ime.core.LanguageManager;

import ime.manager.VertexInputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input method bound to a field, typed on through its keys. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Device.
     */
    private final Device device = new Device();

    /**
     * Cuts the "screen kb" dump at the first "KEYBOARD " marker, so prefix checks see only the
     * keyboard part. If the marker is missing, indexOf gives -1 and substring throws.
     */
    private String keyboard() {
        final String screen = device.step("screen kb");
        return screen.substring(screen.indexOf("KEYBOARD ")).trim();
    }

    @Test
    public void lettersSpaceAndDeleteReachTheField() {
        device.step("ime text");
        assertTrue(keyboard().startsWith("KEYBOARD 0 q w e r t y"));
        device.step("type hello world");
        // One delete after "hello world" removes only the last character. The field line ends with
        // a newline.
        device.step("key delete");
        assertEquals("FIELD hello worl\n", device.step("field"));
    }

    @Test
    public void shiftShiftsOneLetterAndDoubleShiftLocksCaps() {
        device.step("ime text");
        // A single shift capitalises only the next letter, so "ab" is written as "Ab".
        device.step("key shift");
        device.step("type ab");
        // Two shift presses in a row lock caps. The dump then shows number 3 and upper-case keys,
        // and "cd" becomes "CD".
        device.step("key shift");
        device.step("key shift");
        assertTrue(keyboard().startsWith("KEYBOARD 3 Q"));
        device.step("type cd");
        // After the key given as -1, the next letter 'e' comes out in lower case, so caps lock has
        // ended.
        device.step("key -1");
        device.step("type e");
        assertEquals("FIELD AbCDe\n", device.step("field"));
    }

    @Test
    public void symbolKeysShowAndCycleTheSymbolPages() {
        device.step("ime text");
        device.step("key ?123");
        assertTrue(keyboard().startsWith("KEYBOARD 5 1 2 3"));
        // The page key and π are pressed on the symbol page, and ABC returns to the letters. Only
        // π reaches the field.
        device.step("key =\\<");
        device.step("key π");
        device.step("key ABC");
        device.step("key #+=");
        assertTrue(keyboard().startsWith("KEYBOARD 27 ( )"));
        // The page keys cycle 27, then the next page, then 29 (where ★ is typed). Pressing 3/3
        // then returns to the letters, so the field holds π★.
        device.step("key 1/3");
        device.step("key 2/3");
        assertTrue(keyboard().startsWith("KEYBOARD 29"));
        device.step("key ★");
        device.step("key 3/3");
        assertTrue(keyboard().startsWith("KEYBOARD 0 q"));
        assertEquals("FIELD π★\n", device.step("field"));
        // #+= followed by ABC goes back to the letters, and a later #+= opens page 27 again.
        device.step("key #+=");
        device.step("key ABC");
        assertTrue(keyboard().startsWith("KEYBOARD 0 q w e"));
        device.step("key #+=");
        assertTrue(keyboard().startsWith("KEYBOARD 27 ( )"));
    }

    @Test
    public void numberAndPhoneFieldsOpenOnTheirPads() {
        device.step("ime number");
        // A number field opens on a pad whose first row is 1 2 3 -, and digits typed there reach
        // the field.
        assertTrue(keyboard().startsWith("KEYBOARD 0 1 2 3 -"));
        device.step("type 42");
        assertEquals("FIELD 42\n", device.step("field"));
        device.step("ime phone");
        // A phone field shows a dial pad with the row * 0 #.
        assertTrue(keyboard().contains("* 0 #"));
    }

    @Test
    public void switchingTheLanguageSwitchesTheLayoutSet() {
        device.step("ime text");
        // Sets the German subtype through the facade singleton instead of a device step. If no
        // layout has the id de_DE, nothing changes and the QWERTZ check fails.
        for (KeyboardLayout layout : LanguageManager.getAllLayouts()) {
            if (layout.getId().equals("de_DE")) {
                ImeFacade.getInstance().setCurrentSubtype(VertexInputMethodManager.toInputMethodSubtype(layout));
            }
        }
        assertTrue(keyboard().startsWith("KEYBOARD 0 q w e r t z"));
        // "yz" still reaches the field as "yz" on the QWERTZ layout.
        device.step("type yz");
        assertEquals("FIELD yz\n", device.step("field"));
    }
}
