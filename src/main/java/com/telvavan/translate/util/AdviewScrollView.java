/*
 * A ScrollView that declines to scroll a child into view when the view gaining focus is an AdView.
 * Any other focus change takes the normal ScrollView path.
 */
package com.telvavan.translate.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdView;

public class AdviewScrollView extends ScrollView {
    /**
     * The four constructors mirror ScrollView's, so the view can be inflated from layout XML with
     * or without style attributes.
     */
    public AdviewScrollView(Context context) {
        super(context);
    }

    public AdviewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdviewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdviewScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (focused instanceof AdView) {
            // Don't need to scroll to a AdView.
            return;
        }
        super.requestChildFocus(child, focused);
    }
}
