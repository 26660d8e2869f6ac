/*
 * Checks the navigation of the setup hub by tapping ids and comparing the class of the activity
 * the Device runner reports as current. A tap that leaves the app returns an INTENT line with the
 * action and the data, and a request for the input method picker returns PICKER. Back is needed
 * between rows to bring the hub to the front again.
 */
package com.renrevo.adyla_f_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrevo.adyla_f_p.keyboard.setup.SetupWizardActivity;
import com.renrevo.adyla_f_p.keyboard.setup.multi_language_acti;
import com.renrevo.adyla_f_p.keyboard.setup.multi_privacy;
import com.renrevo.adyla_f_p.keyboard.setup.multi_setting_activity;
import com.renrevo.adyla_f_p.keyboard.setup.multi_settings;
import com.renrevo.adyla_f_p.keyboard.setup.multi_theme;
import com.renrevo.adyla_f_p.keyboard.setup.privacy_multiple_detail;
import com.renrevo.adyla_f_p.keyboard.setup.select_keyboard;
import com.renrevo.adyla_f_p.keyboard.setup.voilat_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
    private final Device device = new Device();

    @Test
    public void hubRowsOpenTheirScreens() {
        device.step("launch");
        assertEquals(SetupWizardActivity.class, device.current().getClass());
        device.step("tap layout_select");
        // layout_select on the hub opens voilat_activity. The back that follows returns to the
        // hub, so the next tap finds its rows.
        assertEquals(voilat_activity.class, device.current().getClass());
        device.step("back");
        device.step("tap layout_enable");
        assertEquals(select_keyboard.class, device.current().getClass());
        device.step("back");
        device.step("tap img_settings");
        assertEquals(multi_setting_activity.class, device.current().getClass());
    }

    @Test
    public void backOnHubAsksForRating() {
        device.step("launch");
        // Back on the hub shows a rating prompt instead of closing. Yes sends a VIEW intent for
        // the market page of this package.
        device.step("back");
        assertEquals("INTENT android.intent.action.VIEW market://details?id="
                + device.current().getPackageName() + "\n", device.step("tap yes"));
        device.step("back");
        device.step("tap no");
        // Answering no finishes the app, so no activity is left current.
        assertEquals(null, device.current());
    }

    @Test
    public void enableAndSelectRowsReachTheSystem() {
        device.step("launch");
        device.step("tap layout_select");
        // On the screen opened by layout_select, the enable row leaves for the system input method
        // settings, with no data.
        assertEquals("INTENT android.settings.INPUT_METHOD_SETTINGS null\n", device.step("tap layout_enable"));
        device.step("back");
        device.step("tap layout_enable");
        // On select_keyboard, the enable row shows the input method picker instead.
        assertEquals("PICKER\n", device.step("tap layout_enable"));
    }

    @Test
    public void settingsHubOpensItsFourScreens() {
        device.step("launch");
        device.step("tap img_settings");
        // Pairs each button id with the activity it must open.
        Object[][] rows = {{"languages_list", multi_language_acti.class}, {"theme_btn", multi_theme.class},
                {"setting_btn", multi_settings.class}, {"privacy_btn", multi_privacy.class}};
        for (Object[] row : rows) {
            device.step("tap " + row[0]);
            assertEquals(row[1], device.current().getClass());
            // Privacy is left open, so its policy row can be tapped after the loop.
            if (row[1] != multi_privacy.class) device.step("back");
        }
        device.step("tap layout_privacy_policy");
        assertEquals(privacy_multiple_detail.class, device.current().getClass());
        assertTrue(device.step("screen privacy").contains("TEXT This keyboard keeps"));
    }
}
