/*
 * Holds the user id, read once when the holder is built, and cached discover data, plus a shared
 * instance, a 600000 ms cache duration and the last session time.
 */
package app.discover.presenter

import app.data.order.AuthStore
import app.discover.presenter.list.model.DiscoverData
import java.util.concurrent.TimeUnit

internal class SessionHolder {
    val userId: String? = AuthStore.instance.currentUser().userId

    var discoverData: DiscoverData? = null

    companion object {
        val EMPTY: SessionHolder? = null
        val INSTANCE = SessionHolder()
        val CACHE_DURATION = TimeUnit.MINUTES.toMillis(10)

        var lastSessionTime: Long = 0
    }
}
