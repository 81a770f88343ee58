package app.navigation.services.auth

import androidx.core.os.bundleOf
import app.core.common.navigation.NavigationRequest
import app.data.api.ApiClient
import app.data.order.AuthStore
import app.events.ErrorResource
import app.navigation.base.access.AccessViewModel
import app.navigation.base.access.AuthResult
import com.app.tgtg.activities.ixnelor.IxneLorActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import com.app.tgtg.model.remote.user.response.SignInResponse
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import retrofit2.HttpException
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/**
 * Logs in or signs up by e-mail. On success the tokens, the user and the user's settings are
 * stored and the screen is sent on with its task cleared: home after a log in, the newsletter
 * opt-in after a sign-up. A refusal becomes an AuthResult code (see AuthResult).
 */
class EmailAuthDataSource : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    suspend fun loginByEmail(request: LoginByEmailRequest, viewModel: AccessViewModel) =
        signIn(viewModel, 1, 401, NavigationRequest(MainActivity::class.java,
            bundleOf("DESTINATION" to Destination.DEFAULT, "ACTION" to Actions.NONE), clearTask = true)) {
            ApiClient.refreshInstance.storeApi.loginByEmail(request)
        }

    suspend fun signUpByEmail(request: SignUpByEmailRequest, viewModel: AccessViewModel) =
        signIn(viewModel, 3, 409, NavigationRequest(IxneLorActivity::class.java,
            bundleOf("IS_FROM_SIGN_UP" to true), clearTask = true)) {
            ApiClient.refreshInstance.storeApi.signUpByEmail(request)
        }

    // refusedStatus is the server's answer that means code 2.
    private suspend fun signIn(viewModel: AccessViewModel, okCode: Int, refusedStatus: Int, next: NavigationRequest,
                               call: suspend () -> SignInResponse) {
        val result = try {
            val answer = call()
            val store = AuthStore.instance
            store.saveTokens(answer.accessToken, answer.refreshToken)
            store.setUserData(answer.user)
            store.setUserSettings(ApiClient.instance.storeApi.getUserSettings())
            AuthResult(okCode)
        } catch (e: HttpException) {
            AuthResult(if (e.code() == refusedStatus) 2 else 0)
        } catch (e: IOException) {
            AuthResult(7)
        }
        viewModel.authResult.value = ErrorResource(result)
        if (result.code == okCode) viewModel.navigation.navigate(next)
    }
}
