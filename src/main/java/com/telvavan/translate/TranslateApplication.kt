/*
 * The Application subclass builds the AnalyticsManager and creates the billing client after the
 * base class's onCreate. It also hands out one tracker, made lazily on first use.
 */
package com.telvavan.translate

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.telvavan.translate.analytics.AnalyticsManager
import com.telvavan.translate.billing.base.BillingApplication

/**
 * The app's Application: it connects to the store at start and holds the analytics senders.
 */
class TranslateApplication : BillingApplication() {

    /**
     * This is set in onCreate, reading it before then throws, and only this class can assign it.
     */
    lateinit var analyticsManager: AnalyticsManager
        private set

    private var tracker: Tracker? = null

    override fun onCreate() {
        super.onCreate()
        analyticsManager = AnalyticsManager(this)
        billingClientLifecycle.create()
    }

    /** The one Google Analytics tracker of the app, made on first use. */
    @Synchronized
    fun getDefaultTracker(): Tracker =
        tracker ?: GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id))
            .also { tracker = it }
}
