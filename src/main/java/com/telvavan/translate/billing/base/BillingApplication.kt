/*
 * Abstract Application that initialises the ThreeTen date-time backport and wires the billing
 * layers. The database and executors feed the local data source, and the API feeds the web data
 * source. Both data sources, plus the billing client, build the repository. Apart from the
 * executors field, each dependency is a getter that calls a getInstance or factory method on every
 * access.
 */
package com.telvavan.translate.billing.base

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import com.telvavan.translate.billing.data.BillingDataRepository
import com.telvavan.translate.billing.disk.BillingInfoDatabase
import com.telvavan.translate.billing.disk.BillingLocalDataSource
import com.telvavan.translate.billing.network.BillingApi
import com.telvavan.translate.billing.network.BillingApiFactory
import com.telvavan.translate.billing.network.BillingWebDataSource
import com.telvavan.translate.billing.utils.AppExecutors

abstract class BillingApplication : Application() {
    /**
     * Created once per application and passed to every local data source lookup.
     */
    private val executors = AppExecutors()

    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
    }

    private val database: BillingInfoDatabase
        get() = BillingInfoDatabase.getInstance(this)

    val billingClientLifecycle: BillingClientLifecycle
        get() = BillingClientLifecycle.getInstance(this)

    private val localDataSource: BillingLocalDataSource
        get() = BillingLocalDataSource.getInstance(executors, database)

    private val billingApi: BillingApi
        get() = BillingApiFactory.getBillingApi()

    private val webDataSource: BillingWebDataSource
        get() = BillingWebDataSource.getInstance(billingApi, this)

    val repositoryBilling: BillingDataRepository
        get() = BillingDataRepository.getInstance(
            localDataSource,
            webDataSource,
            billingClientLifecycle)
}
