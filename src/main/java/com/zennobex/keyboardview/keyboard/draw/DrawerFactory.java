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

    private final HashMap<Integer, KeyDrawer> drawers = new HashMap<>();
    /**
     * Preview drawers are cached per theme id, then per preview type, so each type under one theme
     * keeps its own instance.
     */
    private final HashMap<Integer, HashMap<Integer, PreviewDrawer>> drawersByLayout = new HashMap<>();

    private DrawerFactory() {
    }

    public static DrawerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because both caches are plain HashMaps shared through the singleton. The theme
     * is read on every call, so a theme switch picks up that theme's cached drawers.
     */
    public synchronized PreviewDrawer getPreviewDrawer(int type) {
        ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        int layoutId = theme.getId();
        HashMap<Integer, PreviewDrawer> mappings;
        if(drawersByLayout.containsKey(layoutId)) {
            mappings = drawersByLayout.get(layoutId);
        } else {
            mappings = new HashMap<>();
            drawersByLayout.put(layoutId, mappings);
        }
        if(mappings.containsKey(type)) {
            return mappings.get(type);
        }
        PreviewDrawer draw = null;
        // type 3: external theme
        if(theme.getType() == 3) {
            ExternalTheme.Factory<PreviewDrawer> factory = ((ExternalThemeItem)theme).getTheme().getPopupFactory();
            if(factory != null) {
                draw = factory.onCreate();
            }
        }
        // The default is used when the theme is not external, has no popup factory, or the factory
        // returns null. The default is cached as well, so the factory is not asked again for this
        // theme and type.
        if(draw == null) {
            draw = new DefaultPreviewDrawer();
        }
        mappings.put(type, draw);
        return draw;
    }

    public synchronized KeyDrawer getKeyDrawer() {
        ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        int layoutId = theme.getId();
        // Only one key drawer is kept per theme id. It is built once and then reused for every
        // later call under that theme.
        if(drawers.containsKey(layoutId)) {
            return drawers.get(layoutId);
        }
        KeyDrawer draw = null;
        // type 3: external theme
        if(theme.getType() == 3) {
            ExternalTheme.Factory<KeyDrawer> factory = ((ExternalThemeItem)theme).getTheme().getKeyboardFactory();
            if(factory != null) {
                draw = factory.onCreate();
            }
        }
        if(draw == null) {
            draw = new KeyRenderer();
        }
        drawers.put(layoutId, draw);
        return draw;
    }
}
