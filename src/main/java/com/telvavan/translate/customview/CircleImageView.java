/*
 * Subclasses the circleimageview library's view without changes; each constructor forwards to the
 * matching super constructor, so layouts can use the app's own class name.
 */
package com.telvavan.translate.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round profile picture view, drawn by the circleimageview library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
