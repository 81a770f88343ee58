/*
 * Connects the shareable moment view, model and navigation. start registers itself with the view
 * and shows the picture, share hands the picture's url to the model, and close goes to navigation.
 */
package app.core.navigation.base.shareablemoment

import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.UserSettings
import com.facebook.CallbackManager

// Shows the user's saved-meals picture and shares it on request.
class ShareableMomentPresenterImpl(
    private val view: ShareableMomentView,
    private val model: ShareableMomentModel,
    private val navigation: ShareableMomentNavigation,
    private val userSettings: UserSettings,
    private val appSettings: AppSettings,
    private val callbackManager: CallbackManager
) : ShareableMomentPresenter {

    override fun start() {
        view.presenter = this
        view.showImage(userSettings.mealsSaved?.imageUrl)
    }

    override fun share() {
        // Without a saved-meals picture url, share does nothing.
        userSettings.mealsSaved?.imageUrl?.let { model.share(it) }
    }

    override fun close() {
        navigation.close()
    }
}
