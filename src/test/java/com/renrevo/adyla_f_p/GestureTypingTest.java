/*
 * Checks gesture typing at three levels: a swipe through the bound input method, which must draw
 * its trail and commit the word; BatchInputArbiter on its own, deciding when a move becomes a
 * gesture; and the trail colour taken from an external theme. setUp drops any ServiceManager left
 * by an earlier test and installs one en_US dictionary of six words, each line a word, a tab and a
 * number. tearDown closes the database so the next test's reset starts fresh.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import app.ime.core.ImeFacade;
import app.ime.core.KeyboardLayout;
import app.ime.core.LanguageManager;
import app.keyboard.res.R;

import com.zennobex.common.api.ServiceManager;
import com.zennobex.function.dictionary.db.DictionaryDb;
import com.zennobex.inputmethod.latin.common.GestureBuffer;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.internal.BatchInputArbiter;
import com.zennobex.keyboardview.keyboard.internal.GestureSettings;
import com.zennobex.keyboardview.keyboard.internal.GestureTrailParams;
import com.zennobex.keyboardview.theme.external.ExternalTheme;

import ime.manager.VertexInputMethodManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Gesture typing through the bound input method, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class GestureTypingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes the next getInstance build a new ServiceManager, as
        // Robolectric keeps statics between tests.
        java.lang.reflect.Field f = ServiceManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DownloadDevice.install(app, 1, "en_US", "hello\t50\nhold\t40\nhero\t30\ncart\t50\ncast\t30\ncat\t20\n");
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().getDatabase(DictionaryDb.class).close();
    }

    @Test
    public void swipingAcrossTheLettersDrawsTheTrailAndTypesTheWord() {
        device.step("ime text");
        for (KeyboardLayout layout : LanguageManager.getAllLayouts()) {   // English, whatever ran before
            if (layout.getId().equals("en_US")) {
                ImeFacade.getInstance().setCurrentSubtype(VertexInputMethodManager.toInputMethodSubtype(layout));
            }
        }
        device.step("swipe hello");
        final List<Integer> lines = new ArrayList<>();
        // The Canvas subclass records the colour of each line the view draws and ignores
        // everything else.
        KeyboardSwitcher.getInstance().getMainKeyboardView().draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Forcing the alpha byte to full lets a translucent trail match the opaque
                // resource colour: 0x80RRGGBB | 0xff000000 gives 0xffRRGGBB.
                lines.add(paint.getColor() | 0xff000000);
            }
        });
        assertTrue(lines.contains(app.getColor(R.color.key_text_accent)));
        device.step("type a");
        // The swiped word is committed as "hello", and the typed "a" follows it with no space
        // between.
        assertEquals("FIELD helloa\n", device.step("field"));
    }

    @Test
    public void onlyAFastMoveAwayFromTheKeyStartsAGesture() {
        final int[] started = {0};
        final BatchInputArbiter.BatchInputListener listener = new BatchInputArbiter.BatchInputListener() {
            @Override
            public void onStartBatchInput() {
                started[0]++;
            }

            @Override
            public void onBatchChanged() {
            }

            @Override
            public void onEndBatch(GestureBuffer batchPointers, long time) {
            }

            @Override
            public void onUpdateBatch(GestureBuffer batchPointers, long time) {
            }
        };
        final BatchInputArbiter arbiter = new BatchInputArbiter(150, new GestureSettings());
        arbiter.setKeyGeometry(100, 400);
        arbiter.onDownEvent(50, 50, 1000, 1000, 1);             // a tap that wobbles on its key
        arbiter.onGestureMove(70, 60, 1030, true, listener);
        arbiter.onGestureMove(60, 50, 1200, true, listener);
        // The move reached 20 px from the down point within 30 ms and came back, and no gesture
        // starts.
        assertFalse(arbiter.tryStartBatchInput(listener));
        arbiter.onDownEvent(50, 50, 2000, 2000, 1);             // a slow slide to the next key
        for (int x = 60; x <= 150; x += 10) {
            // Moves 10 px every 100 ms, so even at x = 150, 100 px from the start, no gesture
            // starts.
            arbiter.onGestureMove(x, 50, 2000 + x * 10, true, listener);
            assertFalse(arbiter.tryStartBatchInput(listener));
        }
        arbiter.onDownEvent(50, 50, 5000, 5000, 1);             // a fast move across keys
        arbiter.onGestureMove(80, 50, 5020, true, listener);
        // 30 px in 20 ms is not yet enough.
        assertFalse(arbiter.tryStartBatchInput(listener));
        arbiter.onGestureMove(120, 50, 5040, true, listener);
        // 70 px in 40 ms starts the gesture, and onStartBatchInput is called this once in the
        // whole test.
        assertTrue(arbiter.tryStartBatchInput(listener));
        assertEquals(1, started[0]);
    }

    @Test
    public void theTrailTakesTheExternalThemesColour() throws Exception {
        // The trail colour is carried in the theme's license text, which the assertion below
        // expects to come back as 0xFF112233.
        final ExternalTheme theme = new ExternalTheme.Builder("gesture.theme", "Trail").setLicenseText("#FF112233").build();
        ThemeJobsTest.register(app, theme);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_keyboard_theme_20140509", String.valueOf(ThemeJobsTest.item(app, theme).getId())).commit();
        // The preference above picks the registered theme by its item id before the input method
        // is bound, so the keyboard is built with it.
        device.step("ime text");
        // Reads the MainKeyboardView attributes from the keyboard's themed context, the ones
        // GestureTrailParams takes its colour from.
        final TypedArray a = KeyboardSwitcher.getInstance().getThemedContext().obtainStyledAttributes(null,
                R.styleable.MainKeyboardView, R.attr.keyboardViewStyle, R.style.KeyboardView);
        assertEquals(0xFF112233, new GestureTrailParams(a).trailColor);
        a.recycle();
    }
}
