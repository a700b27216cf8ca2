package com.telvavan.translate.billing.vo

import com.google.gson.annotations.SerializedName

/** The error body of a failed billing call. */
class ErrorHolder(@SerializedName("message") val message: String?)
