package com.renrevo.adyla_f_p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.zennobex.keyboardview.keyboard.BaseKeyboardView;
import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiPageKeyboardView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.MoreKeysKeyboardView;
import com.zennobex.keyboardview.keyboard.draw.KeyDrawer;
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView;
import com.zennobex.keyboardview.keyboard.internal.IconSet;
import com.zennobex.keyboardview.keyboard.internal.KeyPreviewTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The device runner's input method part: binds the manifest's input method to a text field, as
 * the system does, puts its input view under the field and touches its keys.
 */
class DeviceKeyboard {
    private final Device device;
    private InputMethodService ime;
    private View inputView;
    private EditText field;
    /** Where a finger is held on the keyboard (after longpress), and when it went down; null when none. */
    private float[] held;
    private long heldDown;

    DeviceKeyboard(Device device) {
        this.device = device;
    }

    /** "ime TYPE": a new screen with a field of that type (text, number, phone, email, password), bound to the input method. */
    void ime(String type) {
        final ActivityController<Activity> screenController = Robolectric.buildActivity(Activity.class).setup();
        device.push(screenController);
        final Activity host = screenController.get();
        field = new EditText(host);
        field.setInputType("number".equals(type) ? InputType.TYPE_CLASS_NUMBER
                : "phone".equals(type) ? InputType.TYPE_CLASS_PHONE
                : "email".equals(type) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : "password".equals(type) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        final LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        host.setContentView(screen);
        field.requestFocus();
        final EditorInfo editorInfo = new EditorInfo();
        final android.view.inputmethod.InputConnection ic = field.onCreateInputConnection(editorInfo);
        if (ime == null) {
            final Intent bind = new Intent("android.view.InputMethod").setPackage(host.getPackageName());
            final ResolveInfo service = host.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
            try {
                ime = Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(InputMethodService.class)).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The token the system attaches the input method's window with (attachToken needs a display area).
            final WindowManager.LayoutParams window = ime.getWindow().getWindow().getAttributes();
            window.token = new Binder();
            ime.getWindow().getWindow().setAttributes(window);
        }
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        if (inputView == null) inputView = ime.onCreateInputView();
        if (inputView.getParent() != null) ((ViewGroup) inputView.getParent()).removeView(inputView);
        screen.addView(inputView);
        ime.onStartInputView(editorInfo, false);
    }

    private static MainKeyboardView view() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    /** The key whose label is what, else whose icon name is what, else whose code is what. */
    static Key find(Keyboard keyboard, String what) {
        for (int pass = 0; pass < 4; pass++) {
            for (Key key : keyboard.getSortedKeys()) {
                final String label = key.getLabel();
                if (pass == 0 && what.equals(label) || pass == 1 && what.equalsIgnoreCase(label)
                        || pass == 2 && what.equals(IconSet.getIconName(key.getIconId()))
                        || pass == 3 && what.equals(String.valueOf(key.getCode()))) return key;
            }
        }
        throw new IllegalArgumentException("no key " + what + " on " + keyboard.getSortedKeys());
    }

    /** "key X": a touch down and up at the centre of key X. */
    void key(String what) {
        lift();
        touch(view(), what);
    }

    /** "emoji X": a touch down and up on emoji X of the palette's page shown. */
    void emoji(String what) {
        touch(find(inputView, EmojiPageKeyboardView.class, KeyboardSwitcher.getInstance().getCurrentKeyboard()), what);
    }

    /** "page N": the palette's pager turns to page N (0: the recents), as a swipe ends. */
    void page(String n) {
        find(find(inputView, EmojiViewContainer.class, null), ViewPager.class, null).setCurrentItem(Integer.parseInt(n), false);
    }

    /** The view of that class in v (showing the keyboard, if one is given). */
    private static <V extends View> V find(View v, Class<V> type, Keyboard keyboard) {
        if (type.isInstance(v) && (keyboard == null || ((BaseKeyboardView) v).getKeyboard() == keyboard)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            final V found = find(((ViewGroup) v).getChildAt(i), type, keyboard);
            if (found != null) return found;
        }
        return null;
    }

    /** A touch down and up at the centre of key X of that keyboard view. */
    private static void touch(BaseKeyboardView view, String what) {
        final Key key = find(view.getKeyboard(), what);
        final float x = key.getX() + key.getWidth() / 2f + view.getPaddingLeft();
        final float y = key.getY() + key.getHeight() / 2f + view.getPaddingTop();
        final long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            final MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static float[] centre(Key key) {
        return new float[] {key.getX() + key.getWidth() / 2f + view().getPaddingLeft(), key.getY() + key.getHeight() / 2f + view().getPaddingTop()};
    }

    private static void touch(int action, long down, float[] at) {
        final MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** "longpress X": presses key X and holds it past the long-press time; the finger stays down until the next touch. */
    void longpress(String what) {
        lift();
        held = centre(find(view().getKeyboard(), what));
        heldDown = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, heldDown, held);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lifts a held finger where it is. */
    private void lift() {
        if (held == null) return;
        touch(MotionEvent.ACTION_UP, heldDown, held);
        held = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * "slide X Y": presses key X (unless held there by longpress) and holds it past the long-press
     * time, moves to Y (the more key Y when the panel is open, else key Y) and lifts.
     */
    void slide(String arg) {
        final String[] keys = arg.split(" ");
        final float[] from = centre(find(view().getKeyboard(), keys[0]));
        if (held == null || held[0] != from[0] || held[1] != from[1]) longpress(keys[0]);
        final MoreKeysKeyboardView panel = first(MoreKeysKeyboardView.class);
        final float[] to;
        if (panel != null) {
            final Key key = find(panel.getKeyboard(), keys[1]);
            final int[] panelAt = new int[2], viewAt = new int[2];
            panel.getLocationInWindow(panelAt);
            view().getLocationInWindow(viewAt);
            to = new float[] {panelAt[0] - viewAt[0] + key.getX() + key.getWidth() / 2f, held[1]};
        } else {
            to = centre(find(view().getKeyboard(), keys[1]));
        }
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, heldDown, new float[] {held[0] + (to[0] - held[0]) * i / 4, held[1] + (to[1] - held[1]) * i / 4});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        held = to;
        lift();
    }

    /** The visible views of a type in the input view, in drawing order. */
    private <T extends View> List<T> shown(Class<T> type) {
        final List<T> found = new ArrayList<>();
        collect(inputView, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, found);
        }
    }

    private <T extends View> T first(Class<T> type) {
        final List<T> found = shown(type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** "type WORD": key per character (a space is the key with code 32). */
    void type(String word) {
        for (int i = 0; i < word.length(); i = word.offsetByCodePoints(i, 1)) {
            final int c = word.codePointAt(i);
            key(c == ' ' ? "32" : new String(Character.toChars(c)));
        }
    }

    /** Touch exploration on, as the device's screen reader turns it on; the view's key nodes by virtual id. */
    private static Map<Integer, AccessibilityNodeInfo> keyNodes() {
        final ShadowAccessibilityManager manager = shadowOf((AccessibilityManager)
                view().getContext().getSystemService(Context.ACCESSIBILITY_SERVICE));
        manager.setEnabled(true);
        manager.setTouchExplorationEnabled(true);
        final AccessibilityNodeProvider provider = view().getAccessibilityNodeProvider();
        final AccessibilityNodeInfo host = provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID);
        final Map<Integer, AccessibilityNodeInfo> nodes = new LinkedHashMap<>();
        try {
            final Method childId = AccessibilityNodeInfo.class.getMethod("getChildId", int.class);
            for (int i = 0; i < host.getChildCount(); i++) {
                final int id = (int) ((long) childId.invoke(host, i) >> 32); // the virtual descendant id
                nodes.put(id, provider.createAccessibilityNodeInfo(id));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return nodes;
    }

    /** "a11y": each key node as {@code NODE [left,top][right,bottom] description} (bounds on screen). */
    void a11y() {
        final Rect bounds = new Rect();
        for (AccessibilityNodeInfo node : keyNodes().values()) {
            node.getBoundsInScreen(bounds);
            device.print("NODE " + bounds.toShortString() + " " + node.getContentDescription());
        }
    }

    /** "a11y-click X": the screen reader's click on the key node described X. */
    void a11yClick(String description) {
        for (Map.Entry<Integer, AccessibilityNodeInfo> node : keyNodes().entrySet()) {
            if (description.contentEquals(node.getValue().getContentDescription())) {
                view().getAccessibilityNodeProvider().performAction(node.getKey(), AccessibilityNodeInfo.ACTION_CLICK, null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new IllegalArgumentException("no key node " + description);
    }

    /** "swipe LETTERS": one finger down on the first letter's key, through the others' centres, then up. */
    void swipe(String letters) {
        final MainKeyboardView view = view();
        final long down = SystemClock.uptimeMillis();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < letters.length(); i++) {
            final Key key = find(view.getKeyboard(), letters.substring(i, i + 1));
            final float x = key.getX() + key.getWidth() / 2f + view.getPaddingLeft();
            final float y = key.getY() + key.getHeight() / 2f + view.getPaddingTop();
            for (int step = i == 0 ? 4 : 1; step <= 4; step++) {
                final float sx = lastX + (x - lastX) * step / 4, sy = lastY + (y - lastY) * step / 4;
                final int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                final MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, sx, sy, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            lastX = x;
            lastY = y;
        }
        final MotionEvent up = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, lastX, lastY, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void field() {
        device.print("FIELD " + field.getText());
    }

    /** Before "screen": a page turn of the strip ends. */
    void settle() {
        if (inputView != null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * For "screen": the suggestion strip when shown, as its page, the arrows that lead somewhere
     * and the page's words; the keyboard on the screen (the input method's, its emoji page when the
     * palette is open, or a preview), as its element and key labels (or icon names).
     */
    void screen() {
        if (view() == null || view().getKeyboard() == null
                || view().getRootView() != device.current().getWindow().getDecorView()) return;
        final Keyboard keyboard = inputView == null ? view().getKeyboard() : KeyboardSwitcher.getInstance().getCurrentKeyboard();
        final View strip = inputView == null ? null : inputView.findViewById(R.id.suggestion_strip_view_zegine);
        if (strip != null && strip.isShown()) {
            final ViewPager pager = strip.findViewById(R.id.view_pager);
            final StringBuilder line = new StringBuilder("STRIP");
            if (arrow(strip, R.id.left)) line.append(" ‹");
            final int pages = pager.getAdapter().getCount();
            line.append(' ').append(Math.min(pager.getCurrentItem() + 1, pages)).append('/').append(pages);
            for (int i = 0; i < pager.getChildCount(); i++) {
                final View page = pager.getChildAt(i);
                if (page.getLeft() != pager.getCurrentItem() * pager.getWidth()) continue;
                for (int item : new int[] {R.id.item1, R.id.item2, R.id.item3}) {
                    final CharSequence word = ((TextView) page.findViewById(item)).getText();
                    if (word.length() > 0) line.append(' ').append(word);
                }
            }
            if (arrow(strip, R.id.right)) line.append(" ›");
            device.print(line.toString());
        }
        final StringBuilder keys = new StringBuilder("KEYBOARD " + keyboard.mId.mode);
        for (Key key : keyboard.getSortedKeys()) {
            if (!key.isSpacer()) keys.append(' ').append(key.getLabel() != null ? key.getLabel() : IconSet.getIconName(key.getIconId()));
        }
        device.print(keys.toString());
        if (inputView == null) return;
        final KeyDrawer.DrawParams drawn = drawParams(view());
        if (!drawn.hideSpaceSubLabel) device.print("SPACE " + drawn.spaceSubLabel);
        for (KeyPreviewTextView preview : shown(KeyPreviewTextView.class)) device.print("PREVIEW " + preview.getText());
        for (MoreKeysKeyboardView panel : shown(MoreKeysKeyboardView.class)) {
            final StringBuilder line = new StringBuilder("MOREKEYS");
            for (Key key : panel.getKeyboard().getSortedKeys()) line.append(key.isPressed() ? " *" : " ").append(key.getLabel());
            device.print(line.toString());
        }
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.composing_tv) != null) {
            device.print("COMPOSING " + ((TextView) popup.getContentView().findViewById(R.id.composing_tv)).getText());
        }
        final ChineseDefaultSuggestStripView candidates = strip(inputView);
        if (candidates == null) return;
        // The strip shows the first group: the candidates before those of the more page.
        final List<String> all = candidates.getSuggestionsList();
        final StringBuilder shown = new StringBuilder("CANDIDATES");
        for (int i = 0; i < all.size() - candidates.getMoreSuggestions(all.size()).size(); i++) {
            shown.append(i == candidates.getActiveSuggestionIndex() ? " [" + all.get(i) + "]" : " " + all.get(i));
        }
        device.print(shown.toString());
    }

    /** What the view draws the keys with (the space bar's language among it). */
    private static KeyDrawer.DrawParams drawParams(BaseKeyboardView view) {
        try {
            final Field f = BaseKeyboardView.class.getDeclaredField("mKeyboardDrawParams");
            f.setAccessible(true);
            return (KeyDrawer.DrawParams) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean arrow(View strip, int id) {
        return ((TextView) strip.findViewById(id)).getCurrentTextColor() != Color.TRANSPARENT;
    }

    /** The candidate strip, when it shows candidates. */
    static ChineseDefaultSuggestStripView strip(View v) {
        if (v instanceof ChineseDefaultSuggestStripView && v.isShown() && !((ChineseDefaultSuggestStripView) v).isEmpty()) {
            return (ChineseDefaultSuggestStripView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                final ChineseDefaultSuggestStripView found = strip(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** "candidate N": a touch on the Nth candidate the strip shows (from 1), where it was drawn. */
    @SuppressWarnings("unchecked")
    void candidate(int n) {
        final ChineseDefaultSuggestStripView strip = strip(inputView);
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        final RectF bound;
        try {
            final Field drawn = ChineseDefaultSuggestStripView.class.getDeclaredField("textBounds");
            drawn.setAccessible(true);
            bound = ((List<RectF>) drawn.get(strip)).get(n - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        final long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            final MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, bound.centerX(), bound.centerY(), 0);
            strip.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
