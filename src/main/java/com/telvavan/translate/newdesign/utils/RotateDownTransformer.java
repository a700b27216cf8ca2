/*
 * Page transformer that swings each page about its bottom-center point, tilting it further the
 * farther it sits from the current position.
 */
package com.telvavan.translate.newdesign.utils;

import android.view.View;

public class RotateDownTransformer extends BaseTransformer {
    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // The two factors combine to 18.75 degrees per page of offset, so position 1 tilts 18.75
        // and position -1 tilts -18.75.
        final float rotation = ROT_MOD * position * -1.25f;
        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
