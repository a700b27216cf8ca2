/*
 * A static wrapper: create forwards to the library's AutofitHelper.create and returns its helper,
 * and the private constructor prevents instances.
 */
package com.telvavan.translate.customview;

import android.widget.TextView;

import me.grantland.widget.AutofitHelper;

/**
 * Makes a TextView shrink its text size to fit its bounds, through the autofittextview library.
 */
public class AutoFitHelper {

    private AutoFitHelper() {
    }

    public static AutofitHelper create(TextView view) {
        return AutofitHelper.create(view);
    }
}
