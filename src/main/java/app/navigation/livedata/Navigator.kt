package app.navigation.livedata

import androidx.lifecycle.MutableLiveData
import app.core.common.navigation.NavigationEvent
import app.core.common.navigation.NavigationRequest

/**
 * Carries navigation requests from a view model to the observing screen.
 */
class Navigator : MutableLiveData<NavigationEvent>() {
    fun navigate(request: NavigationRequest) {
        value = request
    }
}
