/*
 * Reads remaining words from a cost model: the free plan counts after the order, paid plans count
 * monthly words before it.
 */
package com.telvavan.translate.util

import com.telvavan.translate.model.HTCostModel

fun getWordsRemainingForFreePlan(htCostModel: HTCostModel): Int {
    return htCostModel.details.free_words_remaining_after_order.toInt()
}

fun getWordsRemainingForNotFreePlan(htCostModel: HTCostModel): Int {
    return htCostModel.details.plan_monthly_words_remaining_before_order.toInt()
}
