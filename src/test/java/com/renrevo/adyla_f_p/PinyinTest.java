/*
 * Drives the keyboard through a Device runner with zh_CN as the current subtype, and checks the
 * composing pinyin, the candidate strip, the more page and the field through text dumps. Each test
 * begins with chinese(...), which binds the input method to a text field, switches the subtype and
 * types. screen() and composing() cut the "screen zh" dump down to its keyboard part, so
 * assertions match only the KEYBOARD, COMPOSING and CANDIDATES lines. Some tests also fetch views
 * by id and call strip and more-page methods directly, so the static singletons ImeFacade and
 * KeyboardSwitcher carry the state between the steps of a test.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ime.core.ImeFacade;
import app.ime.core.KeyboardLayout;
import app.ime.core.LanguageManager;
import app.keyboard.res.DrawableIds;
import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.engine.chinese.ChineseInputLogic.ChineseSuggestionInfo;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestMorePage;
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView;
import com.zennobex.keyboardview.keyboard.composing.SuggestStripView;

import ime.manager.VertexInputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pinyin typed on the input method bound to a field, with zh_CN the current language. */
@RunWith(RobolectricTestRunner.class)
public class PinyinTest {
    private final Device device = new Device();

    /**
     * Binds a field first, so the subtype set on the facade reaches a live keyboard. If no layout
     * has the id zh_CN, the subtype is left unchanged and the pinyin goes to whatever layout is
     * current. An empty pinyin still sends "type " with nothing after it.
     */
    private void chinese(String pinyin) {
        device.step("ime text");
        for (KeyboardLayout layout : LanguageManager.getAllLayouts()) {
            if (layout.getId().equals("zh_CN")) {
                ImeFacade.getInstance().setCurrentSubtype(VertexInputMethodManager.toInputMethodSubtype(layout));
            }
        }
        device.step("type " + pinyin);
    }

    private String screen() {
        final String screen = device.step("screen zh");
        // When the dump has no KEYBOARD marker, indexOf gives -1 and substring throws, so a test
        // with no keyboard shown fails at once.
        return screen.substring(screen.indexOf("KEYBOARD "));
    }

    private View view(int id) {
        return device.current().findViewById(id);
    }

    private ChineseDefaultSuggestMorePage openMorePage() {
        device.step("tap more_btn");
        // The page is reached as the parent of its recycler view, not by an id of its own.
        return (ChineseDefaultSuggestMorePage) view(R.id.recyclerview).getParent();
    }

    @Test
    public void lettersComposePinyinAndAPickedCandidateIsCommitted() {
        chinese("nihao");
        String screen = screen();
        // The bracketed candidate is the first one on the strip. Picking the third, 你, commits
        // only the syllable it covers and leaves hao composing.
        assertTrue(screen.contains("COMPOSING nihao\nCANDIDATES [伱] 伲 你 "));
        device.step("candidate 3");
        assertEquals("FIELD 你\n", device.step("field"));
        screen = screen();
        assertTrue(screen.contains("COMPOSING hao\n") && screen.contains(" 好 "));
        // Delete removes the last composed letter (hao becomes ha), not text already in the field.
        device.step("key delete");
        screen = screen();
        assertTrue(screen.contains("COMPOSING ha\n"));

        // The more page goes on from the candidates the strip shows.
        final String candidates = screen.substring(screen.indexOf("CANDIDATES"));
        // Splitting "CANDIDATES [伱] 伲 你 …" on spaces gives the label plus one part per candidate,
        // and split drops the trailing empty part. So length minus one is the number of candidates
        // shown, which must be the first index on the page's first row.
        final int shown = candidates.substring(0, candidates.indexOf('\n')).split(" ").length - 1;
        final ChineseDefaultSuggestMorePage page = openMorePage();
        assertTrue(page.isShown());
        final ChineseDefaultSuggestStripView row = page.findViewById(R.id.pinyin_candidate_view_1);
        assertEquals(shown, row.getActiveSuggestionIndex());
        row.reset(); // a row of the page has no more button
    }

    @Test
    public void candidatesAreGroupedToTheStripWidth() {
        chinese("a");
        final ChineseDefaultSuggestStripView strip = DeviceKeyboard.strip(device.current().getWindow().getDecorView());
        final List<String> words = Arrays.asList("一", "二二", "三三三", "四", "五五五五五", "六六", "七",
                "八".repeat(400), "九", "十十");
        final ChineseSuggestionInfo info = new ChineseSuggestionInfo("x", words);
        // New suggestions put the strip back on its first group, index 0.
        strip.updateSuggestions(info, false);
        assertEquals(0, strip.getActiveSuggestionIndex());
        strip.layoutGroups(20);

        // A group may fill the usable width minus the more button. Each word costs its measured
        // width plus one separator, and every group starts with one separator.
        final float separator = strip.getResources().getDrawable(DrawableIds.pinyin_separator).getIntrinsicWidth();
        final int width = ResourceUtils.getUsableWidth(strip.getContext())
                - strip.getResources().getDimensionPixelOffset(R.dimen.pinyin_suggest_more_btn_width);
        int groups = 0;
        // Walks the groups through getGroupStart until a start reaches the word count, checking
        // that each group both fits and is full.
        for (int g = 0; info.getGroupStart(g) < words.size(); g++, groups++) {
            float used = separator;
            for (int i = info.getGroupStart(g); i < info.getGroupStart(g + 1); i++) used += strip.measureWidth(words.get(i)) + separator;
            final int size = info.getGroupStart(g + 1) - info.getGroupStart(g);
            // The only group allowed to overflow is a single word, such as the 400-character word
            // at index 7.
            assertTrue("group " + g + " fits", size == 1 || used < width);
            // Full means the next word plus its separator would reach the width, so the groups are
            // filled greedily. The last group is exempt.
            assertTrue("group " + g + " is full", info.getGroupStart(g + 1) == words.size()
                    || used + strip.measureWidth(words.get(info.getGroupStart(g + 1))) + separator >= width);
        }
        // More than two groups shows that the ten words were really split.
        assertTrue(groups > 2);
    }

    @Test
    public void morePagePagesStopAtTheEndsAndAreCappedAt50() {
        chinese("ni");
        final ChineseDefaultSuggestMorePage page = openMorePage();
        final int pages = ChineseDefaultSuggestMorePage.Companion.getAdapter(page).getPageCount();
        assertTrue(pages > 1);
        // Up on the first page stays at page 0.
        device.step("tap btn_up");
        assertEquals(0, ChineseDefaultSuggestMorePage.Companion.getCurrentPage(page));
        // Tapping down pages + 1 times overshoots, so the page must stop at pages - 1 rather than
        // wrap.
        for (int i = 0; i <= pages; i++) device.step("tap btn_down");
        assertEquals(pages - 1, ChineseDefaultSuggestMorePage.Companion.getCurrentPage(page));
        for (int i = 0; i <= pages; i++) device.step("tap btn_up");
        assertEquals(0, ChineseDefaultSuggestMorePage.Companion.getCurrentPage(page));

        final List<String> many = new ArrayList<>(Collections.nCopies(5000, "字"));
        // 5000 candidates would fill more than 50 pages, yet the adapter reports exactly 50.
        page.setSuggestionInfo(new ChineseSuggestionInfo("zi", many));
        assertEquals(50, ChineseDefaultSuggestMorePage.Companion.getAdapter(page).getPageCount());
    }

    private String composing() {
        final String screen = screen();
        // Assumes that both the COMPOSING line and the CANDIDATES line are in the dump; without
        // them the indexes are -1 and substring throws.
        return screen.substring(screen.indexOf("COMPOSING "), screen.indexOf("\nCANDIDATES"));
    }

    @Test
    public void heldMorePageBackspaceRepeatsUntilReleased() {
        chinese("nihaonihaonihao");
        openMorePage();
        final View backspace = view(R.id.btn_backspace);
        final long down = SystemClock.uptimeMillis();
        // Presses the more page's backspace at (1, 1) in its own coordinates and holds it.
        backspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper for 600 ms runs the repeat callbacks posted while the key is
        // held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        backspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, 1, 1, 0));
        final String released = composing();
        // "COMPOSING " is 10 characters and the threshold string is 22, so fewer than 22 means at
        // most 11 of the 15 letters are left: at least four deletions in 600 ms.
        assertTrue(released, released.length() < "COMPOSING nihaonihaoni".length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Another second after release removes nothing, so the repeat stopped with the touch.
        assertEquals(released, composing());
    }

    @Test
    public void theSeparatorSplitsSyllablesOnlyWhileComposing() {
        chinese("");
        device.step("key '");
        // With nothing composing, the separator neither starts composing nor puts a character in
        // the field.
        assertFalse(screen().contains("COMPOSING"));
        assertEquals("FIELD \n", device.step("field"));
        device.step("type xian");
        assertTrue(screen().contains("CANDIDATES [仙] "));
        // Two deletes turn xian into xi. The separator and "an" then make xi'an, two syllables, so
        // the one-syllable 仙 must drop out.
        for (int i = 0; i < 2; i++) device.step("key delete");
        device.step("key '");
        device.step("type an");
        final String screen = screen();
        assertTrue(screen.contains("COMPOSING xi'an\nCANDIDATES ["));
        assertFalse(screen.contains("仙"));
        device.step("candidate 1");
        // The first candidate covers only xi, so an stays composing.
        assertTrue(screen().contains("COMPOSING an\n"));
    }

    @Test
    public void aSecondAttachKeepsOneStripThatComposes() {
        chinese("");
        // Refreshes the layout and binds again, so the strip container is built a second time. It
        // must still hold exactly one SuggestStripView, and that strip must show the candidates.
        KeyboardSwitcher.getInstance().refreshLayout(true);
        device.step("ime text");
        device.step("type ni");
        assertTrue(screen().contains("COMPOSING ni\nCANDIDATES [伱] "));
        final ViewGroup strips = (ViewGroup) view(R.id.main_keyboard_strip_container);
        int count = 0;
        for (int i = 0; i < strips.getChildCount(); i++) if (strips.getChildAt(i) instanceof SuggestStripView) count++;
        assertEquals(1, count);
    }

    @Test
    public void openingTheEmojiPaletteEndsTheComposing() {
        chinese("ni");
        assertTrue(screen().contains("COMPOSING ni"));
        // Toggling to the emoji mode must clear both the COMPOSING and the CANDIDATES lines.
        KeyboardSwitcher.getInstance().onToggleKeyboard(KeyboardId.Mode.EMOJI);
        final String screen = screen();
        assertFalse(screen.contains("COMPOSING") || screen.contains("CANDIDATES"));
    }
}
