/*
 * Mirrors the stored subscriptions in a LiveData. The list is loaded once at construction and
 * reloaded after every replace. Database work runs on the disk executor, hence postValue, and one
 * instance is shared per database object.
 */
package com.telvavan.translate.billing.disk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telvavan.translate.billing.data.SubscriptionStatus
import com.telvavan.translate.billing.utils.AppExecutors

/**
 * The subscriptions stored on this device; every change is written on the disk executor and then
 * published.
 */
class BillingLocalDataSource private constructor(
    private val executors: AppExecutors,
    private val database: BillingInfoDatabase
) {
    private val _subscriptions = MutableLiveData<List<SubscriptionStatus>>()
    val subscriptions: LiveData<List<SubscriptionStatus>>
        get() = _subscriptions

    init {
        executors.diskIO.execute { _subscriptions.postValue(database.getSubscriptions()) }
    }

    fun updateSubscriptions(subscriptions: List<SubscriptionStatus>) {
        executors.diskIO.execute {
            database.replaceSubscriptions(subscriptions)
            // Posting a fresh read rather than the argument publishes what the database actually
            // holds after the replace.
            _subscriptions.postValue(database.getSubscriptions())
        }
    }

    companion object {
        @Volatile
        private var instance: BillingLocalDataSource? = null

        /**
         * Double-checked locking on the volatile field. A different database object gets a new
         * instance, and the executors passed in are ignored when an instance is reused.
         */
        fun getInstance(executors: AppExecutors, database: BillingInfoDatabase): BillingLocalDataSource =
            instance?.takeIf { it.database === database } ?: synchronized(this) {
                instance?.takeIf { it.database === database }
                    ?: BillingLocalDataSource(executors, database).also { instance = it }
            }
    }
}
