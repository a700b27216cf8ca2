/*
 * Offsets the header by half the scroll amount. Scrolled 200 px, the content moves up 200 but the
 * header is pushed down 100, so it rises only 100. Only the XML constructor is provided.
 */
package com.telvavan.translate.customview.parallax_scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose first child's first view (the header picture) scrolls at half speed.
 */
public class ParallaxScrollView extends ScrollView {

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Requires a ViewGroup as the first child; otherwise nothing moves.
        if (getChildCount() > 0 && getChildAt(0) instanceof android.view.ViewGroup) {
            View header = ((android.view.ViewGroup) getChildAt(0)).getChildAt(0);
            if (header != null) {
                header.setTranslationY(t / 2f);
            }
        }
    }
}
