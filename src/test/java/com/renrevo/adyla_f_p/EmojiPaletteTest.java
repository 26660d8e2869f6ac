/*
 * Drives the input method through Device.step commands: "ime text" binds it to a field, the ☺ key
 * opens the emoji palette, and tab taps, pages and emoji input follow. Each test reads back the
 * palette's KEYBOARD line and the FIELD contents to check which emoji are shown and what was
 * typed.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emoji palette of the input method bound to a field. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPaletteTest {
    private final Device device = new Device();

    /**
     * Cuts the screen dump from "KEYBOARD " up to that line's newline; a dump without that line
     * makes substring throw.
     */
    private String keyboard() {
        final String screen = device.step("screen kb");
        final String line = screen.substring(screen.indexOf("KEYBOARD "));
        return line.substring(0, line.indexOf('\n'));
    }

    @Test
    public void emojiKeyOpensThePaletteAndTypedEmojiComeFirstInTheRecents() {
        device.step("ime text");
        device.step("key ☺");
        assertTrue(keyboard().startsWith("KEYBOARD 11 😀 😃"));
        device.step("emoji 😂");
        device.step("tap 🐶");
        device.step("emoji 🐱");
        device.step("emoji 🐶");
        device.step("tap ⌫");
        device.step("tap 🕒");
        // Recents list the latest emoji first; deleting the last 🐶 from the field with ⌫ leaves it
        // in the recents.
        assertEquals("KEYBOARD 10 🐶 🐱 😂", keyboard());
        device.step("tap ABC");
        assertTrue(keyboard().startsWith("KEYBOARD 0 q w e"));
        device.step("type a");
        assertEquals("FIELD 😂🐱a\n", device.step("field"));
        device.step("key ☺");
        device.step("tap 🏁");
        device.step("emoji 🇫🇷");
        device.step("emoji 🇫🇷");
        // Each delete, ⌫ here and the delete key below, removes one whole flag, so the field
        // returns to what it held before the palette was reopened.
        device.step("tap ⌫");
        device.step("tap ABC");
        device.step("key delete");
        assertEquals("FIELD 😂🐱a\n", device.step("field"));
    }

    @Test
    public void recentsTypedOnTheRecentsPageMoveFirstOnlyAtTheNextRefresh() {
        device.step("ime text");
        device.step("key ☺");
        device.step("emoji 😀");
        device.step("emoji 😂");
        device.step("tap 🕒");
        device.step("emoji 😀");
        // Typing 😀 while the recents are shown does not reorder them yet; leaving for 🐶 and coming
        // back does.
        assertEquals("KEYBOARD 10 😂 😀", keyboard());
        device.step("tap 🐶");
        device.step("tap 🕒");
        assertEquals("KEYBOARD 10 😀 😂", keyboard());
        assertEquals("FIELD 😀😂😀\n", device.step("field"));
    }

    @Test
    public void pagesRunThroughACategoryIntoTheNext() {
        device.step("ime text");
        device.step("key ☺");
        device.step("page 2");
        assertEquals("KEYBOARD 11 😱 😴 👍 👎 👏 🙏", keyboard());
        device.step("page 3");
        assertTrue(keyboard().startsWith("KEYBOARD 12 🐶 🐱"));
        device.step("tap :-)");
        device.step("emoji <3");
        device.step("tap 😀");
        assertTrue(keyboard().startsWith("KEYBOARD 11 😀 😃"));
        // The "<3" emoji goes into the field as those two characters, and tapping 😀 jumps back to
        // the palette's first page.
        assertEquals("FIELD <3\n", device.step("field"));
    }
}
