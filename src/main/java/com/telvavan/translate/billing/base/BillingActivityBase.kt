/*
 * Base activity for billing screens that sets up the view models and the application's billing
 * client in onCreate, so subclasses must let it run before they touch these lateinit fields. The
 * billing client is registered as an observer of the activity's lifecycle. Its error LiveData is
 * routed to an error log and a long toast. Helpers let subclasses store the first purchase's order
 * id and acknowledge a purchase, with an optional callback run afterwards.
 */
package com.telvavan.translate.billing.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.telvavan.translate.R
import com.telvavan.translate.util.GlobalMethods
import com.telvavan.translate.util.ToastUtils
import io.reactivex.functions.Action
import timber.log.Timber

abstract class BillingActivityBase : AppCompatActivity() {

    lateinit var billingViewModel: BillingViewModel
    protected lateinit var billingClientLifecycle: BillingClientLifecycle
    protected lateinit var subscriptionStatusViewModel: SubscriptionStatusViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingViewModel = ViewModelProvider(this).get(
            BillingViewModel::class.java
        )
        subscriptionStatusViewModel =
            ViewModelProvider(this).get(SubscriptionStatusViewModel::class.java)
        // The application must extend BillingApplication, or this cast throws. The client is taken
        // from the application rather than created here.
        billingClientLifecycle = (application as BillingApplication).billingClientLifecycle
        // Observing with this activity as owner means billingClientErrors updates stop once the
        // activity is destroyed.
        lifecycle.addObserver(billingClientLifecycle)

        billingClientLifecycle.billingClientErrors.observe(this, Observer {
            notifyAboutError(it)
        })
    }

    /**
     * Only the first purchase's order id is saved; a null or empty list stores nothing.
     */
    protected fun storeOrderIdTemporarily(purchaseList: List<Purchase>?) {
        purchaseList?.let {
            it.firstOrNull()?.let { it ->
                val orderID = it.orderId
                GlobalMethods.setOrderId(this, orderID)
            }
        }
    }

    /**
     * Null messages are ignored entirely, with neither a log entry nor a toast.
     */
    protected fun notifyAboutError(msg: String?) {
        msg?.let {
            Timber.e("Billing related $msg")
            ToastUtils.useLongToast(this, it)
        }
    }

    protected fun acknowledgementAttempt(purchase: Purchase, func: Action?) {
        val purchaseToken = purchase.purchaseToken
        billingClientLifecycle.acknowledgePurchase(purchaseToken) { billingResult ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    Timber.d("Acknowledge Purchase Status Success")
                }
                else -> {
                    Timber.e(
                        "Can not acknowledge purchase. ${billingResult.responseCode} ${billingResult.debugMessage}"
                    )
                    notifyAboutError(getString(R.string.billing_subscription_acknowledge_failed))
                }
            }
            // The callback runs after both success and failure, and after any error toast, so it
            // does not signal that acknowledgement succeeded.
            if (null != func) {
                func.run()
            }
        }
    }
}
