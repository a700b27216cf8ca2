/*
 * Holds the plan-status reply that Gson decodes from JSON, mapping each snake_case key to a
 * camelCase property. Word counts are Ints, while the billing amount and all cycle dates are kept
 * as raw strings with no parsing.
 */
package com.telvavan.translate.model

import com.google.gson.annotations.SerializedName

/**
 * Only result and totalWordsInPlan are non-null. The class has no no-arg constructor, so Gson
 * builds it without running the Kotlin constructor. A missing key therefore leaves result false,
 * totalWordsInPlan 0, and the other fields null.
 */
data class PlanStatusResponse(
    @SerializedName("result")
    val result: Boolean,

    @SerializedName("billing_amount")
    val billingAmount: String? = null,

    @SerializedName("subscription_billing_cycle_end_date")
    val subscriptionBillingCycleEndDate: String? = null,

    @SerializedName("subscription_monthly_cycle_start_date")
    val subscriptionMonthlyCycleStartDate: String? = null,

    @SerializedName("total_words_in_plan_remaining")
    val totalWordsInPlanRemaining: Int? = null,

    @SerializedName("subscription_monthly_cycle_end_date")
    val subscriptionMonthlyCycleEndDate: String? = null,

    @SerializedName("free_words_remaining")
    val freeWordsRemaining: Int? = null,

    @SerializedName("subscription_billing_cycle_start_date")
    val subscriptionBillingCycleStartDate: String? = null,

    @SerializedName("total_words_remaining")
    val totalWordsRemaining: Int? = null,

    @SerializedName("rollover_words_remaining")
    val rolloverWordsRemaining: Int? = null,

    @SerializedName("total_words_in_plan")
    val totalWordsInPlan: Int,

    @SerializedName("plan_name")
    val planName: String? = null
)
