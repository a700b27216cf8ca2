package com.telvavan.translate.billing.vo

import com.google.gson.annotations.SerializedName
import com.telvavan.translate.model.UserDetails

/** The answer to a registered store receipt: the subscriber's details and api key. */
class ReceiptResponse(
    @SerializedName("user_details") val userDetails: UserDetails?,
    @SerializedName("api_key") val apiKey: String?
)
