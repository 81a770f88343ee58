/*
 * Runs a Room query on the DAO's database and returns the first column of the first row. The
 * cursor is closed and the query released on success and on failure, and an empty result throws.
 */
package app.data.order

import androidx.room.RoomSQLiteQuery
import app.data.local.BiometricsDaoImpl
import java.util.concurrent.Callable

/** Reads the secret the query selects; the query is released afterwards. */
class SecretQueryCallable(private val dao: BiometricsDaoImpl, private val query: RoomSQLiteQuery) : Callable<String> {
    override fun call(): String {
        try {
            dao.database.query(query).use { cursor ->
                if (!cursor.moveToFirst()) throw IllegalStateException("no biometric secret for this card")
                return cursor.getString(0)
            }
        } finally {
            query.release()
        }
    }
}
