/*
 * Wraps the store's BillingClient and publishes what it reports through LiveData. Setup, product
 * details and held purchases are posted from the client's callbacks, so observers on the main
 * thread see them later. Purchases made through launchBillingFlow come back through
 * onPurchasesUpdated as one-shot events. getInstance keeps one instance per Application, so the
 * application and every billing screen share the same connection.
 */
package com.telvavan.translate.billing.base

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.telvavan.translate.R
import com.telvavan.translate.util.SingleLiveEvent
import timber.log.Timber

/**
 * The app's one connection to the store. It connects when the application or a billing activity
 * is created, then publishes the subscription products' details, the purchases the user holds and
 * each purchase the store reports.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * This object receives every purchase update. enablePendingPurchases is required before the
     * billing library will build the client.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(app)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Kept private and mutable here; outside code reads it through the read-only property below.
     */
    private val _billingClientErrors = MutableLiveData<String?>()
    val billingClientErrors: LiveData<String?>
        get() = _billingClientErrors

    /** The result code of the last connection attempt. */
    val setupResult = MutableLiveData<Int>()

    /** The subscription products' details by product id. */
    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /** The subscriptions the user holds on the store. */
    val purchases = MutableLiveData<List<Purchase>>()

    /** Purchases the store has just reported, each delivered once. */
    val purchaseUpdateEvent = SingleLiveEvent<List<Purchase>>()

    override fun onCreate(owner: LifecycleOwner) {
        create()
    }

    /**
     * Does nothing while the client is already connected, so the application and the activities
     * can all call it.
     */
    fun create() {
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    /**
     * A successful setup starts both queries; any other code reports billing as unavailable.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("Billing setup finished: %d %s", billingResult.responseCode, billingResult.debugMessage)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        } else {
            _billingClientErrors.postValue(app.getString(R.string.billing_unavailable))
        }
        // Posted for every outcome, so screens waiting for setup are told about failures as well.
        setupResult.postValue(billingResult.responseCode)
    }

    /**
     * Only logs; isReady is false afterwards, so the next create() call starts a new connection.
     */
    override fun onBillingServiceDisconnected() {
        Timber.d("Billing service disconnected")
    }

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(BillingConstants.ALL_SUBSCRIPTIONS)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Each product's details are keyed by its id, e.g. details for the two
                // subscriptions give a map with two entries; a null list gives an empty map.
                skusWithSkuDetails.postValue(skuDetailsList.orEmpty().associateBy { it.sku })
            } else {
                // A failed query keeps the last published map.
                Timber.e("SKU details query failed: %s", billingResult.debugMessage)
            }
        }
    }

    fun queryPurchases() {
        // The list is posted whatever the response code is.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchasesList ->
            Timber.d("Purchases query: %d, %d purchases", billingResult.responseCode, purchasesList.size)
            purchases.postValue(purchasesList)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            // An OK result with a null list posts nothing; a cancelled purchase is only logged,
            // and any other code becomes a user-facing error.
            BillingClient.BillingResponseCode.OK -> purchasesList?.let { purchaseUpdateEvent.postValue(it) }
            BillingClient.BillingResponseCode.USER_CANCELED -> Timber.d("Purchase cancelled by the user")
            else -> _billingClientErrors.postValue(app.getString(R.string.billing_purchase_failed))
        }
    }

    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        val billingResult = billingClient.launchBillingFlow(activity, params)
        // Only a flow that fails to start is reported here; how the purchase ends arrives later in
        // onPurchasesUpdated.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            _billingClientErrors.postValue(app.getString(R.string.billing_purchase_failed))
        }
    }

    fun acknowledgePurchase(purchaseToken: String, onResult: (BillingResult) -> Unit) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // The caller's callback gets the store's result, whatever it is.
        billingClient.acknowledgePurchase(params) { billingResult -> onResult(billingResult) }
    }

    companion object {
        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * Double-checked locking on a volatile field; a different Application instance gets a new
         * object, which replaces the stored one.
         */
        fun getInstance(app: Application): BillingClientLifecycle =
            instance?.takeIf { it.app === app } ?: synchronized(this) {
                instance?.takeIf { it.app === app }
                    ?: BillingClientLifecycle(app).also { instance = it }
            }
    }
}
