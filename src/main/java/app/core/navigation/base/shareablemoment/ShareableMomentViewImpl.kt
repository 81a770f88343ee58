package app.core.navigation.base.shareablemoment

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R

// The card with the saved-meals picture, its animations, the share button and the close button.
class ShareableMomentViewImpl(private val activity: Activity) : FrameLayout(activity), ShareableMomentView {
    override var presenter: ShareableMomentPresenter? = null
    // Shown with the card and hidden with it on back.
    val hiddenViews: List<View>

    init {
        inflate(activity, R.layout.shareable_moment, this)
        hiddenViews = listOf(findViewById(R.id.shareableTitle))
        findViewById<View>(R.id.btnShare).setOnClickListener { presenter?.share() }
        findViewById<View>(R.id.ibClose).setOnClickListener { presenter?.close() }
    }

    override fun showImage(url: String?) {
        AppUtils.loadImage(activity, url, findViewById<ImageView>(R.id.shareableImage))
    }

    override fun resume() {
        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottieArrow).playAnimation()
    }

    // Everything back hid is shown again.
    override fun refresh() {
        val views = listOf(R.id.lottieView, R.id.lottieArrow, R.id.shareableImageCard, R.id.sharingLayout, R.id.ibClose, R.id.sharingText)
        for (id in views) findViewById<View>(id).visibility = View.VISIBLE
        for (view in hiddenViews) view.visibility = View.VISIBLE
    }
}
