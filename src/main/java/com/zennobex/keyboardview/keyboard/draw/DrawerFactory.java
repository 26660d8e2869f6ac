/*
 * Hands out one key drawer per theme id and one preview drawer per theme id and preview type. Each
 * is built on first request and then cached in this singleton's maps for its lifetime. For an
 * external theme, the theme's own factory is tried first. A missing factory or a null result falls
 * back to the default drawer, and that fallback is cached too. Both getters are synchronized
 * because they check and fill the shared maps in separate steps.
 */
package com.zennobex.keyboardview.keyboard.draw;

import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;

import keyboard.theme.ThemeEntry;

import java.util.HashMap;

/**
 * This class sets up the drawers for the keys and the key preview
 */
public class DrawerFactory {

    public static final DrawerFactory INSTANCE = new DrawerFactory();

    private final HashMap<Integer, KeyDrawer> keyDrawers = new HashMap<>();
    /**
     * Outer key is the theme id, inner key the preview type. The type only selects the cache slot;
     * creating a drawer does not use it.
     */
    private final HashMap<Integer, HashMap<Integer, PreviewDrawer>> previewDrawersByTheme = new HashMap<>();

    private DrawerFactory() {
    }

    public static DrawerFactory getInstance() {
        return INSTANCE;
    }

    public synchronized PreviewDrawer getPreviewDrawer(int type) {
        ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        int themeId = theme.getId();
        HashMap<Integer, PreviewDrawer> previewDrawers;
        if(previewDrawersByTheme.containsKey(themeId)) {
            previewDrawers = previewDrawersByTheme.get(themeId);
        } else {
            previewDrawers = new HashMap<>();
            previewDrawersByTheme.put(themeId, previewDrawers);
        }
        if(previewDrawers.containsKey(type)) {
            return previewDrawers.get(type);
        }
        PreviewDrawer drawer = null;
        // type 3: external theme
        if(theme.getType() == 3) {
            // Relies on every type 3 entry being an ExternalThemeItem; any other class makes this
            // cast throw.
            ExternalTheme.Factory<PreviewDrawer> factory = ((ExternalThemeItem)theme).getTheme().getPopupFactory();
            if(factory != null) {
                drawer = factory.onCreate();
            }
        }
        if(drawer == null) {
            drawer = new DefaultPreviewDrawer();
        }
        previewDrawers.put(type, drawer);
        return drawer;
    }

    public synchronized KeyDrawer getKeyDrawer() {
        ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        int themeId = theme.getId();
        if(keyDrawers.containsKey(themeId)) {
            return keyDrawers.get(themeId);
        }
        KeyDrawer drawer = null;
        // type 3: external theme
        if(theme.getType() == 3) {
            ExternalTheme.Factory<KeyDrawer> factory = ((ExternalThemeItem)theme).getTheme().getKeyboardFactory();
            if(factory != null) {
                drawer = factory.onCreate();
            }
        }
        if(drawer == null) {
            drawer = new KeyRenderer();
        }
        keyDrawers.put(themeId, drawer);
        return drawer;
    }
}
