/*
 * A SQLite store of subscription rows. replaceSubscriptions swaps the whole table inside one
 * transaction, and getSubscriptions reads it back ordered by product id. getInstance keeps one
 * helper per application context.
 */
package com.telvavan.translate.billing.disk

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.telvavan.translate.billing.data.SubscriptionStatus

/**
 * Keeps the subscriptions last seen on the store, one row per product.
 */
class BillingInfoDatabase private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The product id is the primary key, so the table holds at most one row per product.
        db.execSQL("CREATE TABLE $TABLE ($COL_SKU TEXT PRIMARY KEY, $COL_TOKEN TEXT NOT NULL, $COL_WILL_RENEW INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * The whole table is replaced inside one transaction; if any insert throws, endTransaction
     * runs without success and the old rows stay.
     */
    fun replaceSubscriptions(subscriptions: List<SubscriptionStatus>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // An empty list leaves the table empty.
            db.delete(TABLE, null, null)
            for (status in subscriptions) {
                // CONFLICT_REPLACE makes a repeated product id keep its last entry, e.g. tokens t1
                // then t2 for the same id store only t2.
                db.insertWithOnConflict(TABLE, null, ContentValues().apply {
                    put(COL_SKU, status.sku)
                    put(COL_TOKEN, status.purchaseToken)
                    put(COL_WILL_RENEW, if (status.willRenew) 1 else 0)
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The cursor is read until moveToNext fails and is then closed by use.
     */
    fun getSubscriptions(): List<SubscriptionStatus> =
        readableDatabase.query(TABLE, null, null, null, null, null, COL_SKU).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                // Columns are read by position, which relies on the order in the CREATE statement;
                // a stored 1 means the subscription will renew.
                SubscriptionStatus(it.getString(0), it.getString(1), it.getInt(2) == 1)
            }.toList()
        }

    companion object {
        private const val DATABASE_NAME = "billing_info.db"
        private const val TABLE = "subscriptions"
        private const val COL_SKU = "sku"
        private const val COL_TOKEN = "purchase_token"
        private const val COL_WILL_RENEW = "will_renew"

        @Volatile
        private var instance: BillingInfoDatabase? = null

        /**
         * Keyed on the application context, so a call from any activity shares the same helper.
         */
        fun getInstance(context: Context): BillingInfoDatabase =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.context === context.applicationContext }
                    ?: BillingInfoDatabase(context.applicationContext).also { instance = it }
            }
    }
}
