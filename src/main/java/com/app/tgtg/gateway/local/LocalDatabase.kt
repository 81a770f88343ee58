package com.app.tgtg.gateway.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.order.OrderDataSource

// The app's Room database. There is no annotation processor in the build: LocalDatabase_Impl is
// written by hand as Room would generate it, and Room finds it by that name.
abstract class LocalDatabase : RoomDatabase() {
    abstract fun orderDao(): OrderDataSource

    companion object {
        @Volatile
        private var instance: LocalDatabase? = null

        fun getInstance(context: Context): LocalDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, LocalDatabase::class.java, "local_database")
                    .build().also { instance = it }
            }
    }
}
