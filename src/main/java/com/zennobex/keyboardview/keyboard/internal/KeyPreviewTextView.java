/*
 * A text view for key previews that fits the key's label or shows its icon, sets drawable states
 * on its background for edge and more-keys, and draws in two layers. In onDraw the text is
 * rendered into an offscreen bitmap, the background is drawn directly on the canvas through the
 * key drawer, and the bitmap is drawn on top. Labels found to fit without shrinking are remembered
 * in a static set shared by all instances until clearMeasuredLabels empties it.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.graphics.drawable.ThemedDrawable;
import app.keyboard.res.R;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.draw.DrawerFactory;
import com.zennobex.keyboardview.theme.external.ExternalTheme;

import java.util.HashSet;

/**
 * A text view for showing the label of a key in the keyboard preview
 * popup area, with its background state depending on the preview's edge
 * position and on whether the key has more-keys.
 */
public class KeyPreviewTextView extends AppCompatTextView {

    private final Canvas bufferCanvas;
    private final Rect paddingRect = new Rect();

    /**
     * Labels known to fit at normal width; labels that needed shrinking are not added and are
     * measured again each time.
     */
    private static final HashSet<String> measuredLabels = new HashSet<>();

    private Bitmap buffer;

    /**
     * Indexed as [edgeState][hasMoreKeys ? 1 : 0], with edge rows for none, left and right.
     */
    private static final int[][][] backgroundStates = {
            // No edge.
            {{},
                    { R.attr.state_has_morekeys }},
            // Left edge.
            {{ R.attr.state_left_edge },
                    { R.attr.state_left_edge, R.attr.state_has_morekeys }},
            // Right edge.
            {{ R.attr.state_right_edge },
                    { R.attr.state_right_edge, R.attr.state_has_morekeys }}
    };

    private ExternalTheme.ThemeScale backgroundScale;

    public KeyPreviewTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPreviewTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        bufferCanvas = new Canvas();
    }

    private static float measureTextWidth(final String label, final TextPaint paint) {
        // Null or empty labels measure as 0; otherwise the per-character widths from the paint are
        // summed over the count it reports.
        if (TextUtils.isEmpty(label))
            return 0.0f;
        final int labelLength = label.length();
        final float[] widths = new float[labelLength];
        final int count = paint.getTextWidths(label, 0, labelLength, widths);
        float width = 0;
        for (int i = 0; i < count; i++)
            width += widths[i];
        return width;
    }

    private void fitLabel(final String label, final PreviewSettings settings) {
        // Scale is reset before the label is set so a shrink applied to an earlier label does not
        // carry over, including when the cached check returns early.
        setTextScaleX(1.0f);
        setText(label);
        if (measuredLabels.contains(label))
            return;
        final Drawable background = getBackground();
        // Without a background there is no width to fit against, so the label stays at normal
        // scale.
        if (background == null)
            return;
        background.getPadding(paddingRect);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int width = settings.hasCustomSize() ? settings.customWidth : background.getIntrinsicWidth();
        final int height = getMeasuredHeight();
        if (backgroundScale != null) {
            backgroundScale.setSize(width, height);
        }
        // Room for text is the preview width less the background's left and right padding.
        final int maxWidth = width - paddingRect.left - paddingRect.right;
        final float labelWidth = measureTextWidth(label, getPaint());
        // Shrink the label horizontally when it is wider than the available width.
        if (labelWidth > maxWidth)
            setTextScaleX(maxWidth / labelWidth);
        else
            measuredLabels.add(label);
    }

    private boolean ensureBuffer(final Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // A zero-sized canvas keeps the old bitmap; true is returned only when a new bitmap was
        // made, so the caller binds it to bufferCanvas just then.
        if (width == 0 || height == 0)
            return false;
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            releaseBuffer();
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return true;
        }
        return false;
    }

    public static void clearMeasuredLabels() {
        measuredLabels.clear();
    }

    private void releaseBuffer() {
        // The canvas is unbound before the bitmap is recycled, so it is not left pointing at a
        // recycled bitmap.
        bufferCanvas.setBitmap(null);
        bufferCanvas.setMatrix(null);
        if (buffer == null)
            return;
        buffer.recycle();
        buffer = null;
    }

    private void setCustomPadding(final PreviewSettings settings) {
        if (!settings.hasCustomSize())
            return;
        setPadding(settings.paddingHorizontal, settings.paddingTop, settings.paddingHorizontal, settings.paddingBottom);
    }

    public void setThemedBackground(Drawable drawable, ExternalTheme.ThemeScale scale) {
        super.setBackground(drawable);
        backgroundScale = scale;
    }

    public void bindKey(final Key key, final IconSet iconSet, final KeyDrawParams params,
                        final PreviewSettings settings) {
        final int previewIconId = key.getIconId();
        final String label = key.getPreviewLabel();

        // A preview label wins over an icon; when neither exists the text path still runs with a
        // null label.
        if (label != null || previewIconId == IconSet.ICON_UNDEFINED) {
            setCompoundDrawables(null, null, null, null);
            setTextColor(params.previewTextColor);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, key.selectPreviewTextSize(params));
            setTypeface(key.selectPreviewTypeface(params));
            fitLabel(label, settings);
            setCustomPadding(settings);
        } else {
            // Icon previews put the icon below the empty text as a bottom compound drawable.
            setCompoundDrawables(null, null, null, key.getPreviewIcon(iconSet));
            setText(null);
        }
    }

    public void setBackgroundState(final boolean hasMoreKeys, final int edgeState) {
        final Drawable background = getBackground();
        if (background == null)
            return;
        // For example a key with more keys at the right edge uses row 2, entry 1.
        background.setState(backgroundStates[edgeState][hasMoreKeys ? 1 : 0]);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Drawable background = getBackground();
        // Clear the background while the text is drawn.
        setBackgroundColor(Color.TRANSPARENT);
        if (ensureBuffer(canvas))
            bufferCanvas.setBitmap(buffer);
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Draw text only on the intermediate buffer.
        super.onDraw(bufferCanvas);

        // The themed path is used only when a scale is set and the background is a ThemedDrawable.
        if (backgroundScale == null || !(background instanceof ThemedDrawable)) {
            DrawerFactory.getInstance().getKeyDrawer().drawDrawable(
                    canvas, background);
        } else {
            DrawerFactory.getInstance().getKeyDrawer().drawThemedDrawable(canvas, (ThemedDrawable) background,
                    backgroundScale);
        }
        // Restore original background.
        setBackground(background);
        // The background was drawn first, so the buffered text lands on top of it.
        DrawerFactory.getInstance().getKeyDrawer().drawBitmap(canvas, buffer);

        // Asking for another frame keeps drawing while the key drawer reports pending work.
        if (DrawerFactory.getInstance().getKeyDrawer().needsInvalidate()) {
            invalidate();
        }

    }
}
