/*
 * Reads the base URL from the system property that NetworkManager uses, falling back to
 * AppConstants.BASEURL.
 */
package com.telvavan.translate.billing.network

import com.telvavan.translate.utils.AppConstants
import com.telvavan.translate.webservice.NetworkManager

object BillingApiFactory {
    /**
     * The receipt calls go to the app's web service, at the same setting as NetworkManager's.
     */
    fun getBillingApi(): BillingApi {
        val baseUrl = System.getProperty(NetworkManager.BASE_URL_PROPERTY, AppConstants.BASEURL)
        // Trailing slashes collapse to exactly one, as Retrofit requires of a base URL that has a
        // path.
        return RetrofitFactory.retrofit(baseUrl.trimEnd('/') + "/").create(BillingApi::class.java)
    }
}
