/*
 * Builds its sales flow on the shared store connection, the subscription-status view model and the
 * billing view model, all taken from BillingActivityBase. Subclasses only pick a product and react
 * to the four abstract callbacks. Flags on the instance keep LiveData's replay of older values
 * from starting or finishing a purchase more than once.
 */
package com.telvavan.translate.billing.base

import android.os.Bundle
import androidx.lifecycle.Observer
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.telvavan.translate.R
import com.telvavan.translate.analytics.logSubscriptionEventsFromSku
import com.telvavan.translate.billing.vo.Status
import io.reactivex.functions.Action
import org.threeten.bp.LocalDate
import org.threeten.bp.Period
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit

/**
 * A screen that sells one subscription product. Once the store connection is set up it calls
 * onBillingInitDone, where the screen names its product with applyDesiredSku; the product's price
 * and trial then come to onDesiredSkuDetailsRetrieved. A purchase the store reports is
 * acknowledged and registered with the web service, and only then is onPurchaseProcessingDone
 * called.
 */
abstract class PaymentProcessingActivity : BillingActivityBase() {

    /**
     * Null until applyDesiredSku is called; while it is null, no details are delivered and buying
     * reports an error.
     */
    private var desiredSku: String? = null
    /**
     * LiveData replays the last setup result to each new observer, so this flag limits
     * onBillingInitDone to one call per activity instance, even when setup failed.
     */
    private var billingInitDone = false
    private var restoreRequested = false
    private var purchaseInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingClientLifecycle.setupResult.observe(this, Observer {
            if (!billingInitDone) {
                billingInitDone = true
                onBillingInitDone()
            }
        })
        // Together with applyDesiredSku, this delivers the price whichever comes first: the
        // product choice or the product details.
        billingClientLifecycle.skusWithSkuDetails.observe(this, Observer {
            deliverDesiredSkuDetails()
        })
        billingClientLifecycle.purchaseUpdateEvent.observe(this, Observer {
            processPurchases(it)
        })
        // Held purchases are processed only after a restore request, and the flag is cleared so
        // the next refresh is not processed again.
        billingClientLifecycle.purchases.observe(this, Observer {
            if (restoreRequested) {
                restoreRequested = false
                processPurchases(it)
            }
        })
        subscriptionStatusViewModel.subscriptions.observe(this, Observer { subscriptions ->
            onRestoreSubscriptionStatusChanged(subscriptions.any { !it.willRenew })
        })
        // Registration results are ignored unless a purchase is being processed, so a result
        // replayed from an earlier purchase does not end this screen.
        billingViewModel.registeredUser.observe(this, Observer { resource ->
            if (!purchaseInProgress) return@Observer
            when (resource.status) {
                Status.SUCCESS -> {
                    purchaseInProgress = false
                    desiredSkuDetails()?.let { logSubscriptionEventsFromSku(this, it) }
                    onPurchaseProcessingDone()
                }
                Status.ERROR -> {
                    purchaseInProgress = false
                    notifyAboutError(resource.message)
                }
                Status.LOADING -> Unit
            }
        })
    }

    /**
     * Calls onDesiredSkuDetailsRetrieved at once if the details are already loaded.
     */
    fun applyDesiredSku(sku: String) {
        desiredSku = sku
        deliverDesiredSkuDetails()
    }

    fun buyDesiredSku() {
        val skuDetails = desiredSkuDetails()
        // Null details mean no product was chosen, its details have not arrived yet, or the store
        // did not list it; all of these show the unavailable message.
        if (skuDetails == null) {
            notifyAboutError(getString(R.string.billing_unavailable))
        } else {
            billingClientLifecycle.launchBillingFlow(this, skuDetails)
        }
    }

    /** Asks the store again for the user's subscriptions and registers those it still holds. */
    fun requestRestoringOfSubscription() {
        restoreRequested = true
        billingClientLifecycle.queryPurchases()
    }

    private fun desiredSkuDetails(): SkuDetails? =
        desiredSku?.let { billingClientLifecycle.skusWithSkuDetails.value?.get(it) }

    private fun deliverDesiredSkuDetails() {
        desiredSkuDetails()?.let { onDesiredSkuDetailsRetrieved(it.price, trialDays(it.freeTrialPeriod)) }
    }

    /** The trial is an ISO-8601 period such as "P1W"; no trial gives 0. */
    private fun trialDays(freeTrialPeriod: String): Int {
        if (freeTrialPeriod.isEmpty()) return 0
        val today = LocalDate.now(ZoneOffset.UTC)
        // Days are counted from today in UTC, so "P1W" gives 7, while "P1M" gives 28 to 31
        // depending on the month.
        return ChronoUnit.DAYS.between(today, today.plus(Period.parse(freeTrialPeriod))).toInt()
    }

    /**
     * Only PURCHASED entries are handled, so pending purchases wait for a later update;
     * unacknowledged ones are acknowledged first and registered in the callback.
     */
    private fun processPurchases(purchases: List<Purchase>) {
        storeOrderIdTemporarily(purchases)
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            purchaseInProgress = true
            if (purchase.isAcknowledged) {
                billingViewModel.registerPurchase(purchase)
            } else {
                acknowledgementAttempt(purchase, Action { billingViewModel.registerPurchase(purchase) })
            }
        }
    }

    abstract fun onBillingInitDone()

    abstract fun onPurchaseProcessingDone()

    abstract fun onDesiredSkuDetailsRetrieved(price: String, trialPeriodLength: Int)

    abstract fun onRestoreSubscriptionStatusChanged(canceledSubsPresent: Boolean)
}
