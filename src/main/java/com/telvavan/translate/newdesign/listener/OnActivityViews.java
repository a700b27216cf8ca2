/*
 * Contract for a host that hands out its top, bottom and bottom home-button layouts to other
 * components.
 */
package com.telvavan.translate.newdesign.listener;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public interface OnActivityViews {
    LinearLayout getTopLayout();

    LinearLayout getBottomLayout();

    ConstraintLayout getBottomHomeButtonLayout();


}
