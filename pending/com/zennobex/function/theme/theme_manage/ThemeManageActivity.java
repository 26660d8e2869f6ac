// TEMPORARY placeholder so the screens that open this class compile; the step that brings the real class deletes this file.
package com.zennobex.function.theme.theme_manage; public class ThemeManageActivity extends android.app.Activity {}
