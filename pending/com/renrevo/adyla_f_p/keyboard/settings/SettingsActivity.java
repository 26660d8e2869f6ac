// TEMPORARY placeholder so the screens that open this class compile; the step that brings the real class deletes this file.
package com.renrevo.adyla_f_p.keyboard.settings; public class SettingsActivity extends android.app.Activity {}
