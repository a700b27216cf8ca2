/*
 * Links the store connection, the device's subscription copy and the web service. Each purchases
 * list the store publishes is converted to SubscriptionStatus values and given to the local
 * source. Registering a purchase stores it locally and then sends its product id and token to the
 * web service, whose result screens read from registeredUser.
 */
package com.telvavan.translate.billing.data

import androidx.lifecycle.LiveData
import com.android.billingclient.api.Purchase
import com.telvavan.translate.billing.base.BillingClientLifecycle
import com.telvavan.translate.billing.disk.BillingLocalDataSource
import com.telvavan.translate.billing.network.BillingWebDataSource
import com.telvavan.translate.billing.vo.Resource
import com.telvavan.translate.model.UserDetails

/**
 * Joins the store, the device's copy of the subscriptions and the web service: what the store
 * reports is stored locally, and a bought subscription is registered with the web service.
 */
class BillingDataRepository private constructor(
    private val localDataSource: BillingLocalDataSource,
    private val webDataSource: BillingWebDataSource,
    private val billingClientLifecycle: BillingClientLifecycle
) {
    val subscriptions: LiveData<List<SubscriptionStatus>>
        get() = localDataSource.subscriptions

    val registeredUser: LiveData<Resource<UserDetails>>
        get() = webDataSource.registeredUser

    init {
        // observeForever has no lifecycle owner, so this repository follows the store's purchases
        // for as long as the observer stays registered.
        billingClientLifecycle.purchases.observeForever { purchases ->
            localDataSource.updateSubscriptions(purchases.map { it.toStatus() })
        }
    }

    /**
     * The purchase is saved locally before the web call, and the local source receives a
     * one-element list.
     */
    fun registerPurchase(purchase: Purchase) {
        val status = purchase.toStatus()
        localDataSource.updateSubscriptions(listOf(status))
        webDataSource.registerSubscription(status.sku, status.purchaseToken)
    }

    /**
     * Only the first product id of a purchase is kept, and a purchase with no ids would throw
     * here; willRenew comes from the auto-renewing flag.
     */
    private fun Purchase.toStatus() = SubscriptionStatus(skus.first(), purchaseToken, isAutoRenewing)

    companion object {
        @Volatile
        private var instance: BillingDataRepository? = null

        // One instance per store connection; a call with a different BillingClientLifecycle builds
        // a new repository, which replaces the stored one.
        fun getInstance(
            localDataSource: BillingLocalDataSource,
            webDataSource: BillingWebDataSource,
            billingClientLifecycle: BillingClientLifecycle
        ): BillingDataRepository = instance?.takeIf { it.billingClientLifecycle === billingClientLifecycle }
            ?: synchronized(this) {
            instance?.takeIf { it.billingClientLifecycle === billingClientLifecycle } ?: BillingDataRepository(localDataSource, webDataSource, billingClientLifecycle)
                .also { instance = it }
        }
    }
}
