/*
 * Puts translation history storage and paywall signals behind one ViewModel. Every storage method
 * forwards its arguments unchanged to a CrudDB built once from the constructor's context, so null
 * and empty handling is CrudDB's. The subscription methods only write LiveData, and
 * lifecycle-bound observers react to those values.
 */
package com.telvavan.translate.newdesign.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telvavan.translate.model.Languages
import com.telvavan.translate.model.TranslateResponse
import com.telvavan.translate.sqlite.CrudDB
import com.telvavan.translate.ui.paywall.SkuInfo

import java.util.ArrayList

class TranslateViewModel(context: Context) : ViewModel() {
    private var crudDB = CrudDB(context)
    /**
     * Kept private and exposed only as the read-only subscriptionAction, so only this class can
     * emit. The Unit value carries no data, so each assignment is the signal itself. LiveData also
     * replays the latest value to an observer that subscribes later.
     */
    private val _subscriptionAction = MutableLiveData<Unit>()
    val subscriptionAction: LiveData<Unit>
        get() = _subscriptionAction
    private val _restoreSubscriptionAction = MutableLiveData<Unit>()
    val restoreSubscriptionAction: LiveData<Unit>
        get() = _restoreSubscriptionAction
    /**
     * Unlike the two action streams, this one is public and mutable, so callers can also write it
     * directly.
     */
    val canceledSubsPresent = MutableLiveData<Boolean>()
    private var _skuInfo = MutableLiveData<SkuInfo>()

    fun deleteTranslation(id: Int) {
        crudDB.deleteTranslation(id)
    }

    fun addVoiceTransResults(
        translateResponse: TranslateResponse,
        transType: String?,
        sourceLangCode: String?,
        desLangCode: String?,
        sourceLangName: String?,
        desLangName: String?,
        srcTextCode: String?,
        desTextCode: String?
    ) {
        crudDB.addVoiceTransResults(
            translateResponse,
            transType,
            sourceLangCode,
            desLangCode,
            sourceLangName,
            desLangName,
            srcTextCode,
            desTextCode
        )
    }

    /**
     * The listener is handed to CrudDB as is; this class adds no callback of its own.
     */
    fun addTranslateResults(
        translateResponse: TranslateResponse?,
        transType: String?,
        mSourceLang: Languages?,
        mDesLang: Languages?,
        imagePath: String?,
        imageThumbPath: String?,
        saveCompleteListener: CrudDB.SaveCompleteListener
    ) {
        crudDB.addTranslateResults(
            translateResponse,
            transType,
            mSourceLang,
            mDesLang,
            imagePath,
            imageThumbPath,
            saveCompleteListener
        )
    }

    /**
     * Returns CrudDB's LiveData object itself, so observers see whatever CrudDB posts to it.
     */
    fun getAllTranslatedResults(): LiveData<ArrayList<TranslateResponse>> {
        return crudDB.getAllTranslatedResults()
    }

    fun validateAlreadyAdsFeedAdded(): Int {
        return crudDB.validateAlreadyAdsFeedAdded()
    }

    fun validateAlreadyRatingAdded(): Int {
        return crudDB.validateAlreadyRatingAdded()
    }

    fun getVoiceAndTextCount(): Int {
        return crudDB.getVoiceAndTextCount()
    }

    fun updateFavorites(id: Int, fav: Boolean) {
        return crudDB.updateFavorites(id, fav)
    }

    fun deleteAd() {
        crudDB.deleteAd()
    }

    fun deleteAllTranslation() {
        crudDB.deleteAllTranslation()
    }

    fun deleteRatingPrompt() {
        crudDB.deleteRatingPrompt()
    }

    /**
     * setValue must run on the main thread, and requestSubscription,
     * setCanceledSubscriptionsAvailability and setInfoAboutSku all use it.
     */
    fun requestSubscription() {
        _subscriptionAction.value = Unit
    }

    fun setCanceledSubscriptionsAvailability(canceledSubsPresent: Boolean) {
        this.canceledSubsPresent.value = canceledSubsPresent
    }

    fun setInfoAboutSku(skuInfo: SkuInfo) {
        _skuInfo.value = skuInfo
    }
}
