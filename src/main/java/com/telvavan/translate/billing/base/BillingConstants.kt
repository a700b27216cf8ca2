/*
 * Holds the ids of the store's monthly subscription products and exposes them to the billing code.
 */
package com.telvavan.translate.billing.base

/** The store's subscription products, one per app edition. */
class BillingConstants {
    companion object {
        private const val SUBSCRIPTION_FREE = "subscription_free_monthly"
        private const val SUBSCRIPTION_PLATINUM = "subscription_platinum_monthly"

        fun getSubscriptionProductIdForFree(): String = SUBSCRIPTION_FREE

        fun getSubscriptionProductIdForPlatinum(): String = SUBSCRIPTION_PLATINUM

        /**
         * The full list requested in one product-details query.
         */
        val ALL_SUBSCRIPTIONS = listOf(SUBSCRIPTION_FREE, SUBSCRIPTION_PLATINUM)
    }
}
