package com.telvavan.translate.billing.data

/** A store subscription the user holds; willRenew is false once it was cancelled. */
data class SubscriptionStatus(
    val sku: String,
    val purchaseToken: String,
    val willRenew: Boolean
)
