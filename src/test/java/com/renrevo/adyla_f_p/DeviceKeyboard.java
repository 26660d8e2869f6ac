package com.renrevo.adyla_f_p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.internal.IconSet;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The device runner's input method part: binds the manifest's input method to a text field, as
 * the system does, puts its input view under the field and touches its keys.
 */
class DeviceKeyboard {
    private final Device device;
    private InputMethodService ime;
    private View inputView;
    private EditText field;

    DeviceKeyboard(Device device) {
        this.device = device;
    }

    /** "ime TYPE": a new screen with a field of that type (text, number, phone, email), bound to the input method. */
    void ime(String type) {
        final ActivityController<Activity> screenController = Robolectric.buildActivity(Activity.class).setup();
        device.push(screenController);
        final Activity host = screenController.get();
        field = new EditText(host);
        field.setInputType("number".equals(type) ? InputType.TYPE_CLASS_NUMBER
                : "phone".equals(type) ? InputType.TYPE_CLASS_PHONE
                : "email".equals(type) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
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
        final MainKeyboardView view = view();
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

    /** "type WORD": key per character (a space is the key with code 32). */
    void type(String word) {
        for (int i = 0; i < word.length(); i = word.offsetByCodePoints(i, 1)) {
            final int c = word.codePointAt(i);
            key(c == ' ' ? "32" : new String(Character.toChars(c)));
        }
    }

    void field() {
        device.print("FIELD " + field.getText());
    }

    /** For "screen": the keyboard on the screen (the input method's or a preview), as its element and key labels (or icon names). */
    void screen() {
        if (view() == null || view().getKeyboard() == null
                || view().getRootView() != device.current().getWindow().getDecorView()) return;
        final StringBuilder keys = new StringBuilder("KEYBOARD " + view().getKeyboard().mId.mode);
        for (Key key : view().getKeyboard().getSortedKeys()) {
            if (!key.isSpacer()) keys.append(' ').append(key.getLabel() != null ? key.getLabel() : IconSet.getIconName(key.getIconId()));
        }
        device.print(keys.toString());
    }
}
