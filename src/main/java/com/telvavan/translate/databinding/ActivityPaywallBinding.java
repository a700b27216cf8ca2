/*
 * Declares the paywall binding's view model variable. The concrete binding implements setViewModel
 * and stores into mViewModel, which getViewModel returns. inflate creates the layout with no
 * parent and unattached, using the default binding component, so the caller must attach the root
 * view itself.
 */
package com.telvavan.translate.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvavan.translate.R;
import com.telvavan.translate.ui.paywall.PayWallViewModel;

/**
 * Binding of activity_paywall, normally generated: its variable is the paywall's view model.
 */
public abstract class ActivityPaywallBinding extends ViewDataBinding {

    /**
     * Null until setViewModel runs.
     */
    @Nullable
    protected PayWallViewModel mViewModel;

    protected ActivityPaywallBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable PayWallViewModel viewModel);

    @Nullable
    public PayWallViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityPaywallBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ActivityPaywallBinding>inflateInternal(inflater, R.layout.activity_paywall, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
