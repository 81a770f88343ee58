package app.ixnelor.animation

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.core.common.navigation.NavigationRequest
import app.navigation.livedata.Navigator
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity

class IxneLorNavigationViewModel(val locationChosen: Boolean, val optInSeen: Boolean) : ViewModel() {

    val navigator = Navigator()

    fun navigate() {
        val user = AuthStore.instance.currentUser()
        // A user with an email who has not seen the opt-in goes to the newsletter opt-in first,
        // whether or not a location was chosen.
        if (!user.email.isNullOrEmpty() && !optInSeen) {
            // The key includes the user ID, so each account records its own popup view.
            AppPreferences.usersettings.edit().putBoolean(AuthStore.instance.currentUser().userId + "_reOptInEmailPopupSeen", true).apply()
            navigator.navigate(NavigationRequest(OptInActivity::class.java, bundleOf("OPT_IN_TYPE" to "newsletter",
                "IS_FROM_HOW_IT_WORKS" to true)))
        } else if (!locationChosen) {
            // Without a chosen location, the location picker opens with IS_ONBOARDING set to true.
            navigator.navigate(NavigationRequest(LocationPickerActivity::class.java, bundleOf("IS_ONBOARDING" to true)))
        }
        else {
            navigator.navigate(NavigationRequest(MainActivity::class.java, bundleOf("ACTION" to NavigationAction.FORCE_SHOW_DISCOVER)))
        }
    }
}
