/*
 * A LinearLayout that adds no behavior of its own; its two constructors allow creation both in
 * code and from XML with attributes.
 */
package com.alvovan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CandidateViewContainer extends LinearLayout {
    public CandidateViewContainer(Context context) {
        super(context);
    }

    public CandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
