/*
 * Top-level helpers that send CustomAnalyticsTypes events to Firebase, through the application's
 * AnalyticsManager, and to AppsFlyer. The purchase helpers build an AppsFlyer value map holding
 * revenue and currency. The SKU variant also sends the same price and currency to Firebase as a
 * bundle. Every helper does nothing when it is given a null context.
 */
package com.telvavan.translate.analytics

import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.SkuDetails
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.telvavan.translate.TranslateApplication
import com.telvavan.translate.billing.utils.PriceParser
import timber.log.Timber

const val ATTR_FIRST_LAUNCH = "is_first_launch"


fun logEventToFirebase(context: Context?, type: CustomAnalyticsTypes) {
    // The safe cast returns early, without logging, when the context is null or its application is
    // not a TranslateApplication.
    val app = context?.applicationContext as TranslateApplication? ?: return
    val firebase = app.analyticsManager
    firebase.log(type.eventType)
}


fun logEventToFlyer(context: Context?, type: CustomAnalyticsTypes) {
    context?.let {
       Timber.d("Tracked event: %s", type.eventType)
        AppsFlyerLib.getInstance().trackEvent(context, type.eventType, null)

    }
}

/**
 * The currency is always sent as USD, and a null price is sent as revenue 0.
 */
fun logSubscriptionEventToFlyer(context: Context?, price: Double?) {
    context?.let {
        val eventType = CustomAnalyticsTypes.IN_APP_PURCHASE
        Timber.d("Tracked event: %s", eventType)
        // The empty block yields Unit for a non-null price, so the error after the elvis is logged
        // only when price is null.
        price?.let {
        }?: Timber.e("Unknown price tracking")
        val eventVal = HashMap<String, Any>()
        eventVal[AFInAppEventParameterName.REVENUE] = price ?: 0
        eventVal[AFInAppEventParameterName.CURRENCY] = "USD"
        AppsFlyerLib.getInstance().trackEvent(context, eventType.eventType, eventVal)
    }
}

fun logSubscriptionEventsFromSku(context: Context?, sku: SkuDetails) {
    context?.let {
        val eventType = CustomAnalyticsTypes.IN_APP_PURCHASE
        // The SKU's micros amount is passed as a string to PriceParser, and the currency comes
        // from the SKU rather than a fixed value.
        val price = PriceParser.parsePriceInMicros(sku.priceAmountMicros.toString())
        val currency = sku.priceCurrencyCode
        val eventVal = HashMap<String, Any>()
        eventVal[AFInAppEventParameterName.REVENUE] = price ?: 0
        eventVal[AFInAppEventParameterName.CURRENCY] = currency
        AppsFlyerLib.getInstance().trackEvent(context, eventType.eventType, eventVal)

        val params = Bundle()
        params.putDouble("price_amount_micros", price)
        params.putString("price_currency_code", currency)
        val app = context.applicationContext as TranslateApplication
        val firebase = app.analyticsManager
        firebase.log(eventType.eventType, params)


        Timber.d("Tracked event: %s", eventType)
        Timber.d("ApsFlyer: SKU logged %s, with price: %f, currency %s", sku.sku, price, currency)
    }

}
