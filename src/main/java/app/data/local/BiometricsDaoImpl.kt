package app.data.local

import androidx.room.RoomDatabase

/**
 * The saved cards' biometric secrets (table biodata: card identifier, the secret encrypted with the
 * card's device key), kept in the app's database.
 */
class BiometricsDaoImpl(val database: RoomDatabase) {
    init {
        database.openHelper.writableDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS biodata (id TEXT NOT NULL PRIMARY KEY, secret TEXT NOT NULL)"
        )
    }
}
