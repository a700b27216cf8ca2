/*
 * Tracks what needs rebinding in mDirtyFlags, a bitmask guarded by synchronized(this): bit 1 for
 * the daysLeft LiveData, bit 2 for the view model. Setters and LiveData changes set bits and
 * request a rebind. executeBindings then takes and clears the mask, re-subscribes to the current
 * model's daysLeft and copies its value into pwDescription.
 */
package com.telvavan.translate.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.telvavan.translate.BR;
import com.telvavan.translate.R;
import com.telvavan.translate.ui.paywall.PayWallViewModel;

/**
 * Binding of layout/activity_paywall, normally generated: shows the view model's trial caption
 * (daysLeft) in pwDescription while the binding's lifecycle owner is started.
 */
public class ActivityPaywallBindingImpl extends ActivityPaywallBinding {

    private static final int FIELD_DAYS_LEFT = 0;
    private static final long DIRTY_DAYS_LEFT = 0x1L;
    private static final long DIRTY_VIEW_MODEL = 0x2L;
    /**
     * Maps pwDescription to slot 1 of the array that mapBindings fills; slot 0 of its two slots is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.pwDescription, 1);
    }

    private final TextView mDescription;
    /**
     * Starts with every bit set, so the first executeBindings always runs.
     */
    private long mDirtyFlags = -1;

    public ActivityPaywallBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityPaywallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the daysLeft LiveData, observed under FIELD_DAYS_LEFT.
        super(bindingComponent, root, 1);
        mDescription = (TextView) bindings[1];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = DIRTY_DAYS_LEFT | DIRTY_VIEW_MODEL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the view model variable is known here; other ids return false, meaning this binding
        // does not handle them.
        if (BR.viewModel == variableId) {
            setViewModel((PayWallViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable PayWallViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= DIRTY_VIEW_MODEL;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Runs when the observed daysLeft changes; returning true reports the change as relevant,
        // so a rebind follows.
        if (localFieldId == FIELD_DAYS_LEFT) {
            synchronized (this) {
                mDirtyFlags |= DIRTY_DAYS_LEFT;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) {
            return;
        }
        LiveData<String> daysLeft = mViewModel == null ? null : mViewModel.getDaysLeft();
        // Re-registering on each pass moves the observation to the current model's LiveData, or
        // clears it when the model or its LiveData is null.
        updateLiveDataRegistration(FIELD_DAYS_LEFT, daysLeft);
        String caption = daysLeft == null ? null : daysLeft.getValue();
        // A null caption leaves the previous text in place rather than clearing it.
        if (caption != null) {
            mDescription.setText(caption);
        }
    }
}
