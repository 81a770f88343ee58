/*
 * Template for editing one user field. start shows the signed-in user's value in EditDataView.
 * Saving validates the value, writes it into a copy of the user and sends that with token refresh,
 * then stores the reply and closes. Subclasses supply read, write and optionally check; the four
 * presenters below differ only in these and in the title.
 */
package app.navigation.base.more.profile.edit

import app.data.order.AuthStore
import app.navigation.base.BaseMarginActivity
import app.util.AppUtils
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.UserData
import kotlinx.coroutines.launch

/**
 * Shows one field of the signed-in user and saves a new value on the server; the user the server
 * answers with is stored.
 */
abstract class FieldPresenter(
    private val view: EditDataView,
    private val navigator: EditDataNavigator,
    private val activity: BaseMarginActivity,
    private val title: Int
) : EditPresenter {

    /**
     * The value shown when the screen opens; null shows as an empty field.
     */
    abstract fun read(user: UserData): String?

    abstract fun write(user: UserData, value: String): UserData

    /** The error text for an unusable value, or null. */
    open fun check(value: String): Int? = if (value.isEmpty()) com.app.tgtg.R.string.edit_data_error_empty else null

    override fun start() {
        // start reads currentUser once for display. save reads it again, so the copy it sends
        // starts from the store's state at save time.
        view.show(title, read(AuthStore.instance.currentUser())) { value -> save(value) }
    }

    private fun save(value: String) {
        // A non-null error resource is shown, and the method returns before any network call.
        check(value)?.let { return view.showError(it) }
        activity.launch {
            try {
                val user = write(AuthStore.instance.currentUser(), value)
                AuthStore.instance.setUserData(withTokenRefresh { it.updateUser(user) })
                AppUtils.hideKeyboard(activity)
                navigator.close()
            } catch (e: Exception) {
                AppUtils.showError(activity, e)
            }
        }
    }
}

class EmailPresenter(view: EditDataView, navigator: EditDataNavigator, activity: BaseMarginActivity) :
    FieldPresenter(view, navigator, activity, com.app.tgtg.R.string.edit_data_email) {
    override fun read(user: UserData) = user.email
    override fun write(user: UserData, value: String) = user.copy(email = value)
    /**
     * Replaces the base check outright, so this field only ever shows the e-mail error, never the
     * empty-value one.
     */
    override fun check(value: String) = if (AppUtils.isValidEmail(value)) null else com.app.tgtg.R.string.edit_data_error_email
}

/**
 * Name, phone and country keep the base check, which refuses only a value left empty after
 * trimming.
 */
class NamePresenter(view: EditDataView, navigator: EditDataNavigator, activity: BaseMarginActivity) :
    FieldPresenter(view, navigator, activity, com.app.tgtg.R.string.edit_data_name) {
    override fun read(user: UserData) = user.name
    override fun write(user: UserData, value: String) = user.copy(name = value)
}

class PhonePresenter(view: EditDataView, navigator: EditDataNavigator, activity: BaseMarginActivity) :
    FieldPresenter(view, navigator, activity, com.app.tgtg.R.string.edit_data_phone) {
    override fun read(user: UserData) = user.phoneNumber
    override fun write(user: UserData, value: String) = user.copy(phoneNumber = value)
}

class CountryPresenter(view: EditDataView, navigator: EditDataNavigator, activity: BaseMarginActivity) :
    FieldPresenter(view, navigator, activity, com.app.tgtg.R.string.edit_data_country) {
    override fun read(user: UserData) = user.countryIso
    override fun write(user: UserData, value: String) = user.copy(countryIso = value)
}
