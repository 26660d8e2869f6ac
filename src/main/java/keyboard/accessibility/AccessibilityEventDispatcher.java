/*
 * Process-wide singleton that must be initialised with a context before use. It keeps the
 * application context and the system AccessibilityManager, reports whether touch exploration is
 * on, recognises password fields by their input type, swaps a description for the hidden-character
 * string when masking, and sends events only while accessibility is enabled.
 */
package keyboard.accessibility;

import android.content.Context;
import android.text.InputType;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

import app.keyboard.res.R;

/** Sends the keyboard's accessibility events and hides what is typed into password fields. */
public final class AccessibilityEventDispatcher {
    private static final AccessibilityEventDispatcher instance = new AccessibilityEventDispatcher();
    private Context context;
    private AccessibilityManager accessibilityManager;

    public static AccessibilityEventDispatcher getInstance() {
        return instance;
    }

    public void init(Context context) {
        // maskDescription with mask set reads this context, so init has to come before it.
        this.context = context.getApplicationContext();
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean isTouchExplorationEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    /** Text, web and number passwords; a visible password is shown, so it is not one here. */
    public boolean isPasswordField(EditorInfo editorInfo) {
        if (editorInfo == null) return false;
        // The class and variation bits are compared together, so a text and a number password with
        // the same variation value are told apart. Flag bits such as TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // are masked off. TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD matches none
        // of the three.
        final int variation = editorInfo.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public String maskDescription(String description, boolean mask) {
        return mask ? context.getString(R.string.a11y_hidden_character) : description;
    }

    public void sendEvent(AccessibilityEvent event) {
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }
}
