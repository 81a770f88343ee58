/*
 * Screen that shows a shareable moment for the user's saved meals, built as a model-view-presenter
 * set. onCreate reads the user settings and, if the saved meals have no image URL, shows a toast
 * and finishes. Otherwise it builds the model, the navigator, the view and the presenter, installs
 * the view as the content, starts the presenter and releases the postponed enter transition.
 * onResume resumes and refreshes the view on every return to the foreground. A back press stops
 * the animations and hides the content before the default handling runs.
 */
package com.app.tgtg.activities.shareablemoment

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.data.order.AppSettingsRepository
import app.data.order.AuthStore
import app.core.navigation.analytics.logging.TextSharer
import app.navigation.base.BaseMarginActivity
import app.core.navigation.base.shareablemoment.ShareableMomentModel
import app.core.navigation.base.shareablemoment.ShareableMomentModelImpl
import app.core.navigation.base.shareablemoment.ShareableMomentNavigation
import app.core.navigation.base.shareablemoment.ShareableMomentNavigator
import app.core.navigation.base.shareablemoment.ShareableMomentPresenter
import app.core.navigation.base.shareablemoment.ShareableMomentPresenterImpl
import app.core.navigation.base.shareablemoment.ShareableMomentView
import app.core.navigation.base.shareablemoment.ShareableMomentViewImpl
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.UserSettings
import com.facebook.CallbackManager

class ShareableMomentActivity : BaseMarginActivity() {

    /**
     * Cancels both Lottie animations and hides every content view, including hiddenViews, before
     * the default back handling runs.
     */
    override fun onBackPressed() {
        // The cast is needed because hiddenViews and the view lookups come from the concrete view,
        // which is also the installed content view.
        with(view as ShareableMomentViewImpl) {
            findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.lottieArrow).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.lottieView).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieArrow).visibility = View.GONE
            findViewById<CardView>(R.id.shareableImageCard).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sharingLayout).visibility = View.GONE
            findViewById<ImageButton>(R.id.ibClose).visibility = View.GONE
            findViewById<TextView>(R.id.sharingText).visibility = View.GONE
            for (views in hiddenViews) {
                views.visibility = View.GONE
            }
        }
        super.onBackPressed()
    }

    /**
     * These four fields are only assigned in onCreate, after the saved-meal image check has
     * passed.
     */
    lateinit var presenter: ShareableMomentPresenter
    lateinit var view: ShareableMomentView
    lateinit var model: ShareableMomentModel
    lateinit var navigation: ShareableMomentNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which runs further down in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Init logger
        val logger: TextSharer = TextSharer(this)

        // get Settings
        val userSettings: UserSettings = AuthStore.instance.userSettings()

        // validity/null check of user meal
        if (userSettings.mealsSaved?.imageUrl == null) {
            // Without a saved meal image there is nothing to share, so the screen exits with its
            // transition before any of the MVP fields are set.
            Toast.makeText(this, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
            finishAfterTransition()
            return
        }

        val appSettings: AppSettings = AppSettingsRepository.instance.appSettings()

        // Init callback manager
        val callbackManager = CallbackManager.Factory.create()

        // Init MVP structure
        model = ShareableMomentModelImpl(this, logger)
        navigation = ShareableMomentNavigator(this)
        // The view is built before the presenter because the presenter takes it as a dependency,
        // and the same object is later cast and installed as the content view.
        view = ShareableMomentViewImpl(this)
        presenter = ShareableMomentPresenterImpl(
            view, model, navigation,
            userSettings, appSettings, callbackManager
        )

        // setContentView
        setContentView(view as ShareableMomentViewImpl)

        // Start presenter
        presenter.start()

        // start the postponed enter transition
        supportStartPostponedEnterTransition()

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only after onCreate, so the view is resumed and its
        // content refreshed each time the screen returns.
        view.resume()
        view.refresh()
    }
}
