package keyboard.accessibility;

import com.zennobex.keyboardview.keyboard.BaseKeyboardView;
import com.zennobex.keyboardview.keyboard.Key;

/** What accessibility's click and long click on a key node do on the keyboard view. */
public interface KeyActionListener<KV extends BaseKeyboardView> {
    void onClick(Key key);

    void onLongPress(Key key);
}
