/*
 * Writes one card's secret into biodata when call runs; nothing is written at construction.
 */
package app.data.local

import app.data.entity.BiometricPaymentRequest
import java.util.concurrent.Callable

/** Saves (or replaces) a card's biometric secret. */
class InsertBiometricDataCallable(private val dao: BiometricsDaoImpl, private val request: BiometricPaymentRequest) : Callable<Unit> {
    override fun call() {
        // INSERT OR REPLACE keys on id, so a second secret for the same card overwrites the first.
        dao.database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO biodata (id, secret) VALUES (?, ?)", arrayOf<Any?>(request.identifier, request.secret)
        )
    }
}
