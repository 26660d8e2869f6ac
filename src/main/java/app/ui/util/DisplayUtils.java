/*
 * Measures the physical screen and derives the usable content height by subtracting the system bar
 * heights. readRealSize fills a DisplaySize holder, which getScreenWidth and getContentHeight then
 * read. It picks its size source by API level: plain display metrics, hidden Display methods found
 * by reflection, or getRealSize. It then swaps width and height to match the current orientation.
 * Status and navigation bar heights come from platform dimension resources and are kept in static
 * caches, and the reflected methods and DisplayMetrics are also static state shared by every call.
 */
package app.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * Plain mutable holder that readRealSize writes into; both sides stay 0 until it is filled.
     */
    static class DisplaySize {
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Looked up by reflection on the first call that needs them and reused on later calls.
     */
    private static Method realWidthMethod;
    private static Method realHeightMethod;
    /**
     * One DisplayMetrics instance is overwritten by every readRealSize call rather than allocated
     * each time.
     */
    private static DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Zero means the value has not been read yet, so a resource that resolves to 0 px is looked up
     * again on each call.
     */
    private static int statusBarHeightCache;
    private static int navBarHeightCache;
    private static int lastWidth;

    private static int contentHeight;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void readRealSize(Context context, DisplaySize size) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // These metrics sizes are the fallback result when neither API branch below applies or the
        // reflective call throws.
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Hidden Display methods expose the full size on these API levels
            try {
                // The lookup runs only while either method is still unset, so later calls skip the
                // getMethod cost.
                if (realWidthMethod == null || realHeightMethod == null) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
                        realWidthMethod = Display.class.getMethod("getRealWidth");
                        realHeightMethod = Display.class.getMethod("getRealHeight");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        realWidthMethod = Display.class.getMethod("getRawWidth");
                        realHeightMethod = Display.class.getMethod("getRawHeight");
                    }
                }

                width = (Integer) realWidthMethod.invoke(display);
                height = (Integer) realHeightMethod.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realSize = new Point();
            display.getRealSize(realSize);
            width = realSize.x;
            height = realSize.y;
        }

        // Example: a 1920x1080 reading in portrait is swapped to 1080x1920. An orientation that is
        // neither portrait nor landscape keeps the sizes as read.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (width > height) {
                int temp = height;
                height = width;
                width = temp;
            }
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (width < height) {
                int temp = height;
                height = width;
                width = temp;
            }
        }
        size.setWidth(width);
        size.setHeight(height);
    }

    public static boolean hasSoftNavKeys(Context context) {
        boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Soft keys are assumed only when the device reports neither a permanent menu key nor a
        // hardware back key.
        return (!hasMenu) && (!hasBack);
    }

    public static int getNavigationBarHeight(Context context) {
        // Both checks run before the cache is read, so a forced navigation bar or hardware keys
        // give 0 even after a height has been cached.
        if (hasForcedNavBar(context)) return 0;
        if (!hasSoftNavKeys(context)) return 0;

        if (navBarHeightCache > 0){
            return navBarHeightCache;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navBarHeightCache = resources.getDimensionPixelSize(resourceId);
        }
        return navBarHeightCache;
    }

    public static int getContentHeight(Context context) {
        DisplaySize size = new DisplaySize();
        readRealSize(context, size);
        // Example: a real height of 1920 with a 63 px status bar and a 126 px navigation bar gives
        // 1731. The result is also stored in contentHeight.
        contentHeight = size.getHeight() - getStatusBarHeight(context) - getNavigationBarHeight(context);
        return contentHeight;
    }

    public static int getScreenWidth(Context context) {
        DisplaySize size = new DisplaySize();
        readRealSize(context, size);
        lastWidth = size.getWidth();
        return size.getWidth();
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache > 0){
            return statusBarHeightCache;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeightCache = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeightCache;
    }

    private static boolean hasForcedNavBar(Context context) {
        int forcedNavBarOverride;
        // Settings.Global exists only from API 17, so older releases report no forced bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else {
            // A missing setting reads as 0, which counts as not forced.
            forcedNavBarOverride = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            return forcedNavBarOverride != 0;

        }
    }
}
