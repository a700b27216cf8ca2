package com.telvavan.translate.newdesign.utils;

import android.view.View;

public class ZoomOutSlideTransformer extends BaseTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 1f;

    @Override
    protected void onTransform(View view, float position) {
        // This test is true for every position, so no position is ever skipped.
        if (!(position >= -1 || position <= 1)) {
            return;
        }

        // Modify the default slide transition to shrink the page as well
        final float height = view.getHeight();
        final float width = view.getWidth();
        // Offsets beyond 0.15 clamp at MIN_SCALE; position 0.1 gives scale 0.9, position 0.5 gives
        // 0.85.
        final float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));

        // Scale the page down (between MIN_SCALE and 1)
        view.setScaleX(scale);
        view.setScaleY(scale);

        // Center vertically
        view.setPivotY(0.5f * height);
        view.setTranslationY(0.5f * height * (1 - scale));

        // Center horizontally
        view.setTranslationX(0.5f * width * (1 - scale));

        // Fade the page relative to its size (no fade while MIN_ALPHA is 1).
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE)
                * (MIN_ALPHA - MIN_ALPHA));
    }
}
