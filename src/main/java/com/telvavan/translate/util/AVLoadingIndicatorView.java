/*
 * Draws eight dots evenly around a circle inside the view. While visible, it redraws every 100 ms
 * and moves the brightest dot one place each frame. show and hide drive the loop through
 * visibility.
 */
package com.telvavan.translate.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small busy indicator: a ring of dots turning while shown. setIndicator names the style
 * (e.g. "BallSpinFadeLoaderIndicator"); every style draws as the same ring of fading dots.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicator = "BallSpinFadeLoaderIndicator";
    /**
     * The animation frame, always from 0 to DOTS-1.
     */
    private int step;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicator(String indicatorName) {
        indicator = indicatorName;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The dot radius is a fifth of the half-size, and the ring sits one dot radius in from the
        // edge so the dots stay inside. For example, a 100×100 view gives dots of radius 10 on a
        // ring of radius 40.
        float dot = Math.min(cx, cy) / 5f;
        float radius = Math.min(cx, cy) - dot;
        // The paint's own alpha is saved here and restored after the loop, so the alpha from
        // setIndicatorColor survives every frame.
        int alpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // Integer math steps the alpha from 255/8 up to 255. With step 0, dot 0 gets 31 and
            // dot 7 gets 255.
            paint.setAlpha(255 * (1 + (i + step) % DOTS) / DOTS);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, paint);
        }
        paint.setAlpha(alpha);
        // The loop goes on only while visible. hide stops it, and show's invalidate starts it
        // again.
        if (getVisibility() == VISIBLE) {
            step = (step + 1) % DOTS;
            postInvalidateDelayed(100);
        }
    }
}
