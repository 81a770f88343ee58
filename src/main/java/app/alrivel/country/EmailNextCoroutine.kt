/*
 * Submits the e-mail step's user data; on a non-null response it hides loading, navigates to the
 * phone screen and stores the returned e-mail, or an empty string.
 */
package app.alrivel.country

import com.app.tgtg.R
import com.app.tgtg.model.remote.UserData
import app.events.ErrorResource

suspend fun emailNextCoroutine(
    viewModel: AlriVelViewModel,
    userData: UserData
) {
    val response = viewModel.submitUserData(userData)
    if (response != null) {
        viewModel.loadingEvent.value = ErrorResource(false)
        viewModel.navigationEvent.value = ErrorResource(R.id.action_alriVelEmailFragment_to_alriVelPhoneFragment)
        viewModel.emailText.value = response.email ?: ""
    }
}
