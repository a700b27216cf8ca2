/*
 * Divides store micro-amounts by a million; a non-integer string makes toLong throw
 * NumberFormatException.
 */
package com.telvavan.translate.billing.utils

object PriceParser {
    private const val MICROS_PER_UNIT = 1_000_000.0

    /**
     * The store gives prices in micros, the price times 1,000,000: "4990000" is 4.99.
     */
    fun parsePriceInMicros(priceInMicros: String): Double = priceInMicros.toLong() / MICROS_PER_UNIT
}
