/*
 * Supplies Room with the concrete LocalDatabase. createOpenHelper defines the schema at version 1
 * and the open callbacks, createInvalidationTracker watches the orders table, clearAllTables
 * empties it, and orderDao hands out one shared OrderDao. The tracker is initialised in onOpen, so
 * it cannot observe changes until the database has been opened.
 */
package com.app.tgtg.gateway.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.order.OrderDao
import app.data.order.OrderDataSource

// What Room's processor would generate for LocalDatabase: the orders table with OrderDao's 57
// columns (names and order of its INSERT), the invalidation tracker and clearAllTables.
class LocalDatabase_Impl : LocalDatabase() {
    @Volatile
    private var orderDataSource: OrderDataSource? = null

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Delegate(1) sets schema version 1; the two strings are the identity and legacy hashes
        // that RoomOpenHelper checks against those stored in the opened database.
        val openCallback = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Runs when the database is first created. Column names and nullability must match
                // what OrderDao reads and binds, and receiptId as the primary key means no two
                // rows can share a receiptId.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `orders` (`cancelUntil` TEXT, `confirmationEmail` TEXT, " +
                        "`foodHandlingInstruction` TEXT, `buffetHandlingInstruction` TEXT, " +
                        "`canUserSupplyPackaging` INTEGER NOT NULL, `packagingOption` TEXT NOT NULL, " +
                        "`isRated` INTEGER NOT NULL, `itemCollectionInfo` TEXT, `itemId` TEXT, `itemName` TEXT, " +
                        "`salesTaxes` TEXT NOT NULL, `quantity` INTEGER, `overallRating` INTEGER, " +
                        "`receiptId` TEXT NOT NULL, `state` TEXT, `storeBranch` TEXT, `storeId` TEXT, " +
                        "`storeName` TEXT, `timeOfPurchase` TEXT, `wouldBuyAgain` INTEGER, " +
                        "`isBuffet` INTEGER NOT NULL, `canShowBestBeforeExplainer` INTEGER NOT NULL, " +
                        "`needsSync` INTEGER, `hasCollectionTimeChanged` INTEGER NOT NULL, " +
                        "`hasCollectionStateChanged` INTEGER NOT NULL, `cover_currentUrl` TEXT, " +
                        "`cover_pictureId` TEXT, `logo_currentUrl` TEXT, `logo_pictureId` TEXT, " +
                        "`pickup_intervalStart` TEXT, `pickup_intervalEnd` TEXT, `information` TEXT, " +
                        "`streetAddress` TEXT, `city` TEXT, `county` TEXT, `postalCode` TEXT, " +
                        "`stateOrProvince` TEXT, `isoCode` TEXT, `countryName` TEXT, `latitude` REAL, " +
                        "`longitude` REAL, `currency` TEXT, `decimals` INTEGER, `minorUnits` INTEGER, " +
                        "`excl_tax_currency` TEXT, `excl_tax_decimals` INTEGER, `excl_tax_minorUnits` INTEGER, " +
                        "`incl_tax_currency` TEXT, `incl_tax_decimals` INTEGER, `incl_tax_minorUnits` INTEGER, " +
                        "`total_tax_currency` TEXT, `total_tax_decimals` INTEGER, `total_tax_minorUnits` INTEGER, " +
                        "`redeem_intervalStart` TEXT, `redeem_intervalEnd` TEXT, `store_logo_currentUrl` TEXT, " +
                        "`store_logo_pictureId` TEXT, PRIMARY KEY(`receiptId`))"
                )
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `orders`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Keeps the opened database in mDatabase and starts invalidation tracking on it;
            // without this the tracker has no database to watch.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }, "orders-1", "orders-1")
        val config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openCallback)
            .build()
        return configuration.sqliteOpenHelperFactory.create(config)
    }

    /**
     * No shadow tables and no views are registered, so only the orders table is tracked.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), "orders")

    override fun clearAllTables() {
        // Throws when called on the main thread.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `orders`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file. VACUUM runs only outside any enclosing transaction, because SQLite does not
            // allow VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates the OrderDao once and returns that same
     * instance on every later call.
     */
    override fun orderDao(): OrderDataSource =
        orderDataSource ?: synchronized(this) {
            orderDataSource ?: OrderDao(this).also { orderDataSource = it }
        }
}
