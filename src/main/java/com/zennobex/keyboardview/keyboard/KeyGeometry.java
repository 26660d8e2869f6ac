/*
 * Captures, for one touch, the keys that need proximity data as five parallel arrays (code, x, y,
 * width, height) together with the keyboard size and touch point. fromKeys filters the full key
 * list and then passes the result to the constructor, which fills the arrays in list order.
 */
package com.zennobex.keyboardview.keyboard;

import com.zennobex.inputmethod.keyboard.ProximityInfo;

import java.util.ArrayList;
import java.util.List;

public class KeyGeometry {

    public final int         keyboardWidth;
    public final int         keyboardHeight;
    public final int         touchX;
    public final int         touchY;

    /**
     * All five arrays have length keys.size(), and index i in each describes keys.get(i), so they
     * must be read with the same index.
     */
    private final int[] codes;
    private final int[] xCoords;
    private final int[] yCoords;
    private final int[] keyWidths;
    private final int[] keyHeights;

    public KeyGeometry(ArrayList<Key> keys, int keyboardWidth, int keyboardHeight, int touchX, int touchY) {

        this.keyboardWidth = keyboardWidth;
        this.keyboardHeight = keyboardHeight;
        this.touchX = touchX;
        this.touchY = touchY;

        // An empty key list gives zero-length arrays and skips the loop.
        codes = new int[keys.size()];
        xCoords = new int[keys.size()];
        yCoords = new int[keys.size()];
        keyWidths = new int[keys.size()];
        keyHeights = new int[keys.size()];

        for (int i = 0; i < keys.size(); i++) {

            Key key = keys.get(i);

            // Codes are stored in lowercase.
            codes[i] = Character.toLowerCase(key.getCode());

            xCoords[i] = key.getX();
            yCoords[i] = key.getY();
            keyWidths[i] = key.getWidth();
            keyHeights[i] = key.getHeight();
        }
    }

    public static KeyGeometry fromKeys(List<Key> allKeys, int keyboardWidth, int keyboardHeight, int touchX, int touchY) {

        ArrayList<Key> keys = new ArrayList<>();

        // Filter only those that actually require proximity check; the comma key (44) is skipped
        for(Key key : allKeys) {
            // With 10 keys where 3 fail needsProximityInfo and one is the comma, the arrays end up
            // with 6 entries.
            if (ProximityInfo.needsProximityInfo(key) && key.getCode() != 44) {
                keys.add(key);
            }
        }

        return new KeyGeometry(keys, keyboardWidth, keyboardHeight, touchX, touchY);
    }

}
