/*
 * Runs the country check. It shows loading, then asks the shared view model in its own scope
 * whether the country is allowed. It logs signup completion only when the country is allowed, and
 * it clears loading before publishing the result as countryNextEvent.
 */
package app.alrivel.country

import androidx.lifecycle.viewModelScope
import app.events.ErrorResource
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import com.app.tgtg.activities.alrivel.AlriVelCountryFragment
import kotlinx.coroutines.launch

class LoadCountryAction(
    val fragment: AlriVelCountryFragment
) : Function0<Unit> {
    override fun invoke() {
        val vm = fragment.viewModel
        vm.loadingEvent.value = ErrorResource(true)
        vm.viewModelScope.launch {
            val isAllowed = vm.checkCountry()
            if (isAllowed) {
                AnalyticsTracker.instance.track(AnalyticsEvent.ACTION_STORE_SIGNUP_COMPLETE)
            }
            vm.loadingEvent.value = ErrorResource(false)
            vm.countryNextEvent.value = ErrorResource(isAllowed)
        }
    }

}
