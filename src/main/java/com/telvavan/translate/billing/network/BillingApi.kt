/*
 * Two Retrofit form posts with the same three fields (purchase token, sku and package name) that
 * differ only in path. Each returns a Deferred of the raw Response, so the caller can check the
 * HTTP status and error body as well as the parsed ReceiptResponse.
 */
package com.telvavan.translate.billing.network

import com.telvavan.translate.billing.vo.ReceiptResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The web service's calls that register a store purchase, one per app edition. */
interface BillingApi {
    @FormUrlEncoded
    @POST("receipt/gp/platinum")
    fun sendPlatinumReceiptGpAsync(
        @Field("purchase_token") purchaseToken: String,
        @Field("sku") sku: String,
        @Field("package_name") packageName: String
    ): Deferred<Response<ReceiptResponse>>

    @FormUrlEncoded
    @POST("receipt/gp/free")
    fun sendFreeReceiptGpAsync(
        @Field("purchase_token") purchaseToken: String,
        @Field("sku") sku: String,
        @Field("package_name") packageName: String
    ): Deferred<Response<ReceiptResponse>>
}
