/*
 * Loads the current keyboard theme's background off the main thread and hands the drawable to a
 * listener on the main thread. doInBackground reads the theme from KeyboardSwitcher.getInstance()
 * and picks a path by type: an image file is decoded and center-cropped; an external theme yields
 * either its cropped background or, when it has a shift scale, an animated LottieDrawable. The
 * animated path sets themedScale during the background work, and onPostExecute reads it to choose
 * between the two listener callbacks.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import app.ui.util.BitmapUtils;
import app.ime.keyboard.theme.custom.CustomThemeItem;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeItem;

import com.airbnb.lottie.LottieDrawable;

import keyboard.theme.ThemeEntry;

import java.io.File;
import java.lang.ref.WeakReference;

public class DrawableLoadTask extends AsyncTask<Object, Void, Drawable> {

    /**
     * Written on the background thread by loadThemeDrawable and read in onPostExecute; AsyncTask
     * runs onPostExecute after doInBackground finishes, so the value set there is the one that
     * picks the callback.
     */
    private ExternalTheme.ThemeScale themedScale;
    private final Resources resources;
    private final int width, height;
    private final WeakReference<DrawableLoadListener> listenerRef;
    private final DrawableLoadListener listener;

    public interface DrawableLoadListener{
        void onDrawableLoaded(Drawable successDrawable);
        void onThemedDrawableLoaded(Drawable successDrawable, ExternalTheme.ThemeScale scale);
    }

    public DrawableLoadTask(Resources resources, int width, int height, DrawableLoadListener listener) {
        this.resources = resources;
        this.width = width;
        this.height = height;
        listenerRef = new WeakReference<>(listener);
        this.listener = listener;
        themedScale = null;
    }

    private Drawable loadFileTheme(CustomThemeItem item){
        String path = new File(item.getFilePath()).getAbsolutePath();
        Bitmap bitmap = BitmapUtils.decodeFile(path);

        // A missing or undecodable file gives a null result, and because themedScale stays null
        // the listener receives it through onDrawableLoaded(null).
        if( bitmap == null ) return null;

        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Cropped to the width and height given to the constructor, so the drawable matches the
        // area it is loaded for.
        return BitmapUtils.centerCropResize(resources, drawable, width, height);
    }

    private Drawable loadExternalTheme(ExternalThemeItem item) {
        ExternalTheme theme = item.getTheme();
        ExternalTheme.ThemeScale scale = theme.getShiftScale();

        // A non-null shift scale takes the animated path and the theme's static background is not
        // read at all.
        if( scale != null ) {
            return loadThemeDrawable(scale);
        }

        Drawable drawable = theme.getBackground();
        return BitmapUtils.centerCropResize(resources, drawable, width, height);
    }

    /**
     * Returns drawable right away, before the handler runs. A null scale leaves
     * themedScale null, so the plain callback is used.
     */
    private Drawable loadThemeDrawable( ExternalTheme.ThemeScale scale ){
        LottieDrawable drawable = new LottieDrawable();

        if( scale != null ) {
            // The composition arrives later through LoadCompleteHandler, which sets it on this
            // same drawable instance and starts it looping, so the listener gets an object that
            // begins animating after delivery.
            scale.getProvider().create().addListener(new LoadCompleteHandler(this, drawable));
            scale.setSize(width, height);
        }

        themedScale = scale;
        return drawable;
    }

    @Override
    protected Drawable doInBackground(Object... params) {
        ThemeEntry theme = KeyboardSwitcher.getInstance().getCurrentTheme();

        // Any type other than 1 or 3 returns null, which reaches onDrawableLoaded because
        // themedScale is still null.
        switch( theme.getType() ) {
            case 1:
                return loadFileTheme((CustomThemeItem)theme);
            case 3: {
                return loadExternalTheme((ExternalThemeItem)theme);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Drawable result) {
        super.onPostExecute(result);

        // Support weak reference
        DrawableLoadListener listener = listenerRef.get();

        if( listener != null ) {

            // themedScale is non-null only after loadThemeDrawable ran with a non-null scale.
            if( this.themedScale == null ) {
                listener.onDrawableLoaded(result);
            }else {
                listener.onThemedDrawableLoaded(result, this.themedScale);
            }
        }
    }
}
