package app.data.api

import android.app.Activity
import app.data.order.AuthStore
import com.app.tgtg.model.remote.RefreshToken
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException

/**
 * onErrorResumeNext handler of the RxJava calls: on a 401 the tokens are refreshed once and the
 * source is subscribed again (which sends the request again); any other error, or a failed
 * refresh, passes the original error on.
 */
class RefreshTokenRetry<T>(
    private val source: Maybe<T>,
    private val activity: Activity
) : Function<Throwable, MaybeSource<T>> {

    override fun apply(error: Throwable): MaybeSource<T> {
        if (!(error is HttpException && error.code() == 401)) return Maybe.error(error)
        // Errors arrive on the scheduler the request ran on (io), so blocking here is fine.
        val response = runBlocking {
            ApiClient.refreshInstance.storeApi.refreshToken(RefreshToken().setToken(AuthStore.instance.getRefreshToken()))
        }
        val tokens = response.body()
        if (!response.isSuccessful || tokens == null) return Maybe.error(error)
        AuthStore.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
        return source
    }
}
