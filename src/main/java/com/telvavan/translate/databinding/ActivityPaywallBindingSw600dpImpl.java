/*
 * Reuses every binding step of ActivityPaywallBindingImpl for the tablet-width layout; its one
 * constructor passes the component and root view straight through.
 */
package com.telvavan.translate.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-sw600dp/activity_paywall, normally generated: the tablet layout binds the same
 * views as the phone one.
 */
public class ActivityPaywallBindingSw600dpImpl extends ActivityPaywallBindingImpl {

    public ActivityPaywallBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
