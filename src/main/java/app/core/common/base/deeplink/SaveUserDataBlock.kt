package app.core.common.base.deeplink

import app.data.order.AuthStore
import app.profile.notifications.UpdateSettingsCoroutine
import com.app.tgtg.model.remote.UserData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The deep link's user update: stores the changed user data and sends it to the server. The deep
 * link screen closes at once, so the request is not cancelled with it.
 */
class SaveUserDataBlock(val data: UserData, val completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AuthStore.instance.setUserData(data)
        withContext(NonCancellable) { UpdateSettingsCoroutine().run() }
    }
}
