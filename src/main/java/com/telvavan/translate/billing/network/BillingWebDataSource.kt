/*
 * Registers a Google Play purchase with the backend and publishes the outcome through the
 * registeredUser LiveData. registerSubscription runs on the IO dispatcher. It posts loading, sends
 * the receipt to the platinum or free endpoint, and awaits the result. On success it stores the
 * returned user details locally and posts them. On failure it tries to read a message from the
 * error body and hands it to notifyExcDuringGpReg, which posts an error. One shared instance is
 * obtained through getInstance.
 */
package com.telvavan.translate.billing.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.telvavan.translate.R
import com.telvavan.translate.billing.data.SubscriptionStatus
import com.telvavan.translate.billing.vo.ErrorHolder
import com.telvavan.translate.billing.vo.Resource
import com.telvavan.translate.model.UserDetails
import com.telvavan.translate.util.GlobalMethods
import com.telvavan.translate.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

//Data source of billing information
//for now, network source
class BillingWebDataSource private constructor(
    private val billingApi: BillingApi,
    private val context: Context
) {

    val subscriptions = MutableLiveData<List<SubscriptionStatus>>()
    //todo get rid of plain Resource and make it sth concrete
    val registeredUser = MutableLiveData<Resource<UserDetails>>()

    fun registerSubscription(sku: String, purchaseToken: String) {

        //provide response to the LiveData
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // postValue is used because this runs off the main thread, so observers see
                // loading before the network call starts.
                registeredUser.postValue(Resource.loading(null)) //FixMe: remove loading here

                // Both endpoints take the token, the sku and the package name, and return a
                // deferred response; the build flavour alone picks which one.
                val responseDeferred =
                    if (Utils.isPlatinumVersion()) //todo unify
                        billingApi.sendPlatinumReceiptGpAsync(purchaseToken, sku, "com.telvavan.translate")
                    else
                        billingApi.sendFreeReceiptGpAsync(purchaseToken, sku, "com.telvavan.translate")
                // Network or I/O failures surface here as exceptions and fall to the outer catch,
                // which posts an error without details.
                val response = responseDeferred.await()
                if (response.isSuccessful) {
                    val resp = response.body()
                    Timber.d("Response: %s", resp)
                    // If the body or its userDetails is null, this branch posts nothing.
                    resp?.userDetails?.let {
                        // The key arrives at the top level of the response, so it is copied onto
                        // the user details before they are stored.
                        it.apiKey = resp.apiKey
                        //needs to be stored locally to be available elsewhere
                        GlobalMethods.setUserDetail(context, it)
                        registeredUser.postValue(Resource.success(it))
                    }
                    //todo create default user details for platinum
                    if (Utils.isFreeVersion()) {
                        // Free builds always post the locally stored details, so they get a
                        // success even when the body carried no userDetails.
                        val userDetail = GlobalMethods.getUserDetail(context)
                        registeredUser.postValue(Resource.success(userDetail))
                        Timber.d("User details: %s", userDetail)
                    }
                } else {
                    // msg stays null when the error body cannot be read; for example, a null body
                    // makes fromJson return null, and reading .message then throws, which is
                    // caught below.
                    var msg: String? = null
                    try {
                        msg = Gson().fromJson(
                            response.errorBody()?.string(),
                            ErrorHolder::class.java
                        ).message
                    } catch (e: Throwable) {
                        Timber.e(e, "Exc during response parsing")
                    }
                    notifyExcDuringGpReg(msg)
                }
            } catch (e: Exception) {
                notifyExcDuringGpReg(null)
            }
        }
    }

    private fun notifyExcDuringGpReg(msg: String?) {
        var errorMsg = context.getString(R.string.billing_registration_failed)
        Timber.e(errorMsg)
        // Outside release builds the raw detail is appended, for example "… Details: null" when
        // parsing failed.
        if (!Utils.isReleaseBuildType()) {
            errorMsg += " Details: $msg"
        }
        registeredUser.postValue(Resource.error(errorMsg, null))
    }

    /**
     * Makes no request and changes no state; it only logs.
     */
    fun updateSubscriptionStatus() {
        //todo check if subscription on API: is it different from plain subscription id?
        Timber.d("FAKE REQUEST FOR SUBSCRIPTION STATUS")
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: BillingWebDataSource? = null

        fun getInstance(
            billingApi: BillingApi,
            context: Context
        ): BillingWebDataSource {
            // The first check skips the lock once the instance exists. The second check inside the
            // lock stops two threads from both creating one. Arguments passed after the first
            // creation are ignored.
            return instance ?: synchronized(this) {
                instance ?: BillingWebDataSource(
                    billingApi,
                    context
                ).also { instance = it }
            }
        }
    }
}
