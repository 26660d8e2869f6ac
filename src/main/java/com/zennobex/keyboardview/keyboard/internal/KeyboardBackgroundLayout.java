/*
 * A RelativeLayout that paints the keyboard background itself. onDraw starts an asynchronous load
 * of a background drawable sized to the view, then draws the current background through the key
 * drawer, optionally under a dim overlay. updateHeight keeps the view's height at the suggestion
 * strip height plus the saved keyboard height. When the height changes it drops the load task, so
 * the next draw loads again at the new size.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.keyboard.res.R;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.DrawableLoadTask;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.draw.DrawerFactory;
import com.zennobex.keyboardview.theme.external.ExternalTheme;

import java.util.concurrent.Executors;

public class KeyboardBackgroundLayout extends RelativeLayout {

    /**
     * Read once per instance when the fields are initialized.
     */
    private final int stripHeight = getResources().getDimensionPixelSize(
            R.dimen.config_suggestions_strip_height);
    private ExternalTheme.ThemeScale backgroundScale;
    private DrawableLoadTask backgroundTask;
    /**
     * Translucent black drawn over the background when the theme's overlay mode is 1.
     */
    private final Drawable dimOverlay = new ColorDrawable(Color.parseColor("#40000000"));

    public KeyboardBackgroundLayout(Context context) {
        super(context);
        initialize();
    }

    public KeyboardBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public KeyboardBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // A layout draws only when asked to; onDraw starts the background load.
        setWillNotDraw(false);
    }

    public void updateHeight() {


        // The cast requires the parent to give FrameLayout layout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();


        // For example a 120 px strip and a 600 px saved keyboard height give 720; nothing happens
        // when the height already matches.
        if(layoutParams.height != stripHeight + ResourceUtils.getSavedKeyboardHeight(getContext())) {

            layoutParams.height = stripHeight + ResourceUtils.getSavedKeyboardHeight(getContext());

            setLayoutParams(layoutParams);
            requestLayout();

            if (backgroundTask != null) {
                backgroundTask.cancel(true);
                backgroundTask = null;
            }
        }
    }

    protected void drawBackground(Canvas canvas) {
        Drawable background = getBackground();

        // Without a scale the background is stretched over the whole view; with one, the key
        // drawer applies the scale.
        if (backgroundScale == null) {
            if (background != null)
                background.setBounds(0, 0, getWidth(), getHeight());
            DrawerFactory.getInstance().getKeyDrawer().drawKeyboardBackground(canvas, background);
        } else {
            DrawerFactory.getInstance().getKeyDrawer().drawThemedBackground(canvas, background, backgroundScale);
        }

        int overlayMode = KeyboardSwitcher.getInstance().getCurrentTheme().getOverlayMode();
        if(overlayMode == 1) {
            dimOverlay.setBounds(0, 0, getWidth(), getHeight());
            dimOverlay.draw(canvas);
        }

        if (DrawerFactory.getInstance().getKeyDrawer().needsInvalidate()) {
            invalidate();
        }
    }

    public void setThemedBackground(Drawable background, ExternalTheme.ThemeScale scale) {
        backgroundScale = scale;
        setBackground(background);
    }

    private void startBackgroundTask() {
        // Within this class only updateHeight clears the task, so one load starts per height
        // change rather than one per frame.
        if (backgroundTask == null) {
            backgroundTask = new DrawableLoadTask(getResources(), getWidth(), getHeight(), new BackgroundLoadListener(this));

            // Each load gets a new cached thread pool.
            backgroundTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        startBackgroundTask();
        drawBackground(canvas);
    }
}
