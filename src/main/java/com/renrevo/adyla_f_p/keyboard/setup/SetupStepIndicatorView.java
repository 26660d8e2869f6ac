/*
 * A custom view that fills one triangle in the setup step background colour, with its apex on the
 * top edge at a fraction of the width.
 */
package com.renrevo.adyla_f_p.keyboard.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.adyala.keyboard2020.keyboard.multi_lang.keyboard.R;

public final class SetupStepIndicatorView extends View {
    private final Paint paint = new Paint();

    private final Path path = new Path();

    /**
     * This is the fraction of the width from 0 to 1 for the apex; at its default 0 the apex sits
     * on the left edge and the left half of the triangle is clipped.
     */
    private float progress;

    public SetupStepIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.setup_step_background));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Apex x in pixels, for example width 400 and progress 0.25 give 100. The base runs from
        // apexX-height to apexX+height along the bottom edge.
        final int apexX = (int) (getWidth() * progress);
        final int height = getHeight();
        // rewind clears the previous frame's triangle but keeps the path object, so it is reused
        // on every draw.
        path.rewind();
        path.moveTo(apexX, 0);
        // The base spans twice the height, so both sides slope at 45 degrees.
        path.lineTo(apexX + height, height);
        path.lineTo(apexX - height, height);
        path.close();
        canvas.drawPath(path, paint);
    }

}
