/*
 * Extends the Facebook shimmer layout with no changes. The three constructors forward their
 * arguments to the matching super constructors, so both XML inflation and creation in code work.
 */
package com.telvavan.translate.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's shimmer placeholder: the served Facebook shimmer view under the name the layouts use.
 */
public class ShimmerFrameLayout extends com.facebook.shimmer.ShimmerFrameLayout {

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
