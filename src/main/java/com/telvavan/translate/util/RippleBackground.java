/*
 * Draws the bubble from a stored animation progress. An endless 2.4 second animator writes the
 * progress and invalidates on each frame. onDraw turns it into three rings spaced a third of a
 * cycle apart. The rings are drawn only while an animator exists, and detaching from the window
 * drops it.
 */
package com.telvavan.translate.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvavan.translate.R;

/**
 * The floating bubble: a solid circle in the middle of the view and, while the ripple animation
 * runs, rings that grow from the circle to the view's edge and fade out.
 */
public class RippleBackground extends View {

    private static final int RINGS = 3;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        ringPaint.setColor(circlePaint.getColor());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(VoiceView.dp2px(context, 2));
    }

    public void startRippleAnimation() {
        // A running animation is left alone, so repeated calls do not stack animators.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bubble's window is removed when its service stops; the endless animation ends with it.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset by half the stroke width so the outermost ring's stroke stays inside the view. For
        // example, a 200 px square with a 4 px stroke gives outer 98 and inner 49.
        float outer = Math.min(cx, cy) - ringPaint.getStrokeWidth() / 2;
        float inner = outer / 2f;
        if (animator != null) {
            for (int i = 0; i < RINGS; i++) {
                // Offsets each ring by i/3 of a cycle. At progress 0.5 the phases are 0.5, 0.83
                // and 0.17. The ring at 0.5 gets alpha 127 and radius 49 + 49 × 0.5 = 73.5 in the
                // example above.
                float phase = (progress + (float) i / RINGS) % 1f;
                ringPaint.setAlpha((int) (255 * (1 - phase)));
                canvas.drawCircle(cx, cy, inner + (outer - inner) * phase, ringPaint);
            }
        }
        canvas.drawCircle(cx, cy, inner, circlePaint);
    }
}
