/*
 * A paywall screen built on PaymentProcessingActivity. Once billing is ready, it asks for the
 * free-edition subscription product and shows that product's price in the paywall text. The
 * upgrade row starts the purchase, and the header's right button closes the screen without buying.
 */
package com.telvavan.translate.ads

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telvavan.translate.R
import com.telvavan.translate.billing.base.BillingConstants
import com.telvavan.translate.billing.base.PaymentProcessingActivity
import com.telvavan.translate.util.AppConstants

/**
 * The paywall the ads in the feed open: it sells the subscription that removes the ads, with the
 * store's price, and turns the ads off once the purchase is registered.
 */
class AdsPaywallActivity : PaymentProcessingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ads_learn_more_details)
        findViewById<View>(R.id.header_right).setOnClickListener { finish() }
        findViewById<View>(R.id.upgrade_layout).setOnClickListener { buyDesiredSku() }
    }

    fun onBackNavigate(view: View) {
        onBackPressed()
    }

    override fun onBillingInitDone() {
        // Only the product is chosen here; its price arrives later through
        // onDesiredSkuDetailsRetrieved.
        applyDesiredSku(BillingConstants.getSubscriptionProductIdForFree())
    }

    override fun onDesiredSkuDetailsRetrieved(price: String, trialPeriodLength: Int) {
        // Only the price is shown; the trial length is not used by this screen.
        findViewById<TextView>(R.id.paywall_months_after).text = getString(R.string.ads_paywall_price, price)
    }

    override fun onPurchaseProcessingDone() {
        // Called only after the web service has registered the purchase; the static flag then
        // marks the user as pro for the rest of the app.
        AppConstants.IS_PRO_USER = true
        finish()
    }

    override fun onRestoreSubscriptionStatusChanged(canceledSubsPresent: Boolean) {}
}
