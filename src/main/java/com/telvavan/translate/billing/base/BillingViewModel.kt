/*
 * Gives billing screens the web registration result and a way to register a purchase, both
 * delegated to the application's billing repository.
 */
package com.telvavan.translate.billing.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.android.billingclient.api.Purchase
import com.telvavan.translate.billing.vo.Resource
import com.telvavan.translate.model.UserDetails

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The application must be a BillingApplication, or this cast throws when the view model is
     * created.
     */
    private val repository = (application as BillingApplication).repositoryBilling

    /** The user as the web service registered them after a purchase. */
    val registeredUser: LiveData<Resource<UserDetails>>
        get() = repository.registeredUser

    fun registerPurchase(purchase: Purchase) = repository.registerPurchase(purchase)
}
