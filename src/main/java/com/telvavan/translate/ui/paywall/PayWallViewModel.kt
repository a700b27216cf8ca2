/*
 * Holds the paywall screen's state. The screen pushes SKU info and canceled-subscription
 * availability in, and reads back formatted caption strings as LiveData. Both captions are mapped
 * from the same SKU LiveData, so one setInfoAboutSku call refreshes both. Subscription requests go
 * out as a Unit event that the screen observes.
 */
package com.telvavan.translate.ui.paywall

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.telvavan.translate.R

class PayWallViewModel(context: Context) : ViewModel() {

    // Events
    private val _subscriptionAction = MutableLiveData<Unit>()
    val subscriptionAction: LiveData<Unit>
        get() = _subscriptionAction

    private val _restoreSubscriptionAction = MutableLiveData<Unit>()
    val restoreSubscriptionAction: LiveData<Unit>
        get() = _restoreSubscriptionAction

    // UI
    val canceledSubsPresent = MutableLiveData<Boolean>()

    // Data
    private var _skuInfo = MutableLiveData<SkuInfo>()

    /**
     * Recomputed on each new _skuInfo value, and only while observed; the trial string fills the
     * pw_description format.
     */
    var daysLeft : LiveData<String> = Transformations.map(_skuInfo) {
        buildCaptionAboutTrialLength(context, it)
    }

    var subscriptionCost: LiveData<String> = Transformations.map(_skuInfo) {
        buildCaptionForSubscribeElement(context, it)
    }

    /**
     * Price is passed first and trial second, so the resource's placeholders must take them in
     * that order.
     */
    private  fun buildCaptionForSubscribeElement(context: Context, sInf: SkuInfo): String {
        return String.format(context.resources.getString(R.string.pw_subscribe_description),
            sInf.price,
            sInf.trial)
    }

    private fun buildCaptionAboutTrialLength(context: Context, sInf: SkuInfo): String {
        return String.format(context.resources.getString(R.string.pw_description),
            sInf.trial)
    }

    fun requestSubscription() {
        _subscriptionAction.value = Unit
    }

    fun setCanceledSubscriptionsAvailability(canceledSubsPresent: Boolean) {
        this.canceledSubsPresent.value = canceledSubsPresent
    }

    /**
     * setValue must run on the main thread; a background caller would need postValue.
     */
    fun setInfoAboutSku(skuInfo: SkuInfo) {
        _skuInfo.value = skuInfo
    }
}
