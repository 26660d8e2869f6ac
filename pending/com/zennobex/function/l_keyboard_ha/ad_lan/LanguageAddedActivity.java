// TEMPORARY placeholder so the screens that open this class compile; the step that brings the real class deletes this file.
package com.zennobex.function.l_keyboard_ha.ad_lan; public class LanguageAddedActivity extends android.app.Activity {}
