/*
 * Turns an unlock response into success when its status is OK or ALREADY_UNLOCKED in any letter
 * case. Any other status, such as "INVALID", gives false.
 */
package app.solbenia.unlockui

import com.app.tgtg.model.remote.hiddenstores.response.UnlockHiddenStoreResponse

import io.reactivex.functions.Consumer

import app.tiles.SessionHolder

class UnlockResponseHandler(private val callback: androidx.core.util.Consumer<Boolean>?) : Consumer<UnlockHiddenStoreResponse> {
    override fun accept(t: UnlockHiddenStoreResponse) {
        val (status) = t
        // Runs on every response, whatever the status, before the callback is told.
        SessionHolder.lastSessionTime = 0L
        callback!!.accept(status.equals("OK", ignoreCase = true) || status.equals("ALREADY_UNLOCKED", ignoreCase = true))
    }
}
