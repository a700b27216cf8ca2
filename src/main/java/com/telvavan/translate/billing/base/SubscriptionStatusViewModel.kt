package com.telvavan.translate.billing.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.telvavan.translate.billing.data.SubscriptionStatus

class SubscriptionStatusViewModel(application: Application) : AndroidViewModel(application) {
    /** The subscriptions stored on this device, as last reported by the store. */
    val subscriptions: LiveData<List<SubscriptionStatus>> =
        (application as BillingApplication).repositoryBilling.subscriptions
}
