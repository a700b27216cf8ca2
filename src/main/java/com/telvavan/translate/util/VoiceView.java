/*
 * Draws one translucent circle, alpha 80 of 255, centred in the view. Its radius eases toward each
 * requested level over 200 ms. dp2px is a static helper, also used by RippleBackground, that turns
 * dp into pixels for the current display.
 */
package com.telvavan.translate.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A filled circle behind the mic that grows and shrinks with the voice level. The radius never
 * goes below the minimum radius.
 */
public class VoiceView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMinRadius;
    private float mRadius;
    private ValueAnimator mAnimator;

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(80, 0, 0, 0));
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public void setColor(int red, int green, int blue) {
        mPaint.setColor(Color.argb(80, red, green, blue));
        invalidate();
    }

    public void setMinRadius(int minRadius) {
        mMinRadius = minRadius;
        // Raises the current radius at once if it is below the new minimum; a larger radius is
        // kept.
        mRadius = Math.max(mRadius, minRadius);
        invalidate();
    }

    public void animateRadius(float radius) {
        if (mAnimator != null) {
            // Cancelling leaves mRadius at its partial value, so the new animation starts from
            // where the circle is drawn now. For example, with min 40, a circle at 100 asked for
            // 10 animates from 100 to 40.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mRadius, Math.max(radius, mMinRadius));
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mPaint);
    }
}
