package app.navigation

import com.app.tgtg.gateway.local.LocalDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Empties every table of the local database (after the account is deleted). */
class ClearDatabaseCoroutine(private val db: LocalDatabase) {
    suspend fun run() = withContext(Dispatchers.IO) { db.clearAllTables() }
}
