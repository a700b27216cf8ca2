/*
 * Price and trial display strings that the paywall captions are formatted from.
 */
package com.telvavan.translate.ui.paywall

data class SkuInfo(
    var price: String,
    var trial: String
)
