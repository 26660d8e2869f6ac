// TEMPORARY placeholder so KeyboardSwitcher.getInstance() compiles; the step that brings the real class (Step 6) deletes this file.
package app.keyboard.preview; public class KeyboardPreviewSwitcher { public static com.zennobex.keyboardview.keyboard.KeyboardId getInstance() { throw new UnsupportedOperationException("theme preview"); } }
