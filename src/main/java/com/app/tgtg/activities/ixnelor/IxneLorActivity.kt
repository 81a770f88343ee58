/*
 * Runs an explainer screen whose steps are revealed one at a time as the user scrolls, each step
 * beginning with a dotted-line Lottie animation loaded from an asset. onCreate reads whether the
 * screen came from sign-up or opt-in, which decides the title, the buttons, and whether leaving
 * goes through the view model's navigator or the back stack. showStep calls playLineAnimation,
 * whose CompositionLoadListener plays the line and hands off to an end listener that readies the
 * next step's views and records currentStep. The scroll listener calls handleScroll, which starts
 * only the step after currentStep and only while isTransitioning is false, so scrolling brings the
 * steps in order.
 */
package com.app.tgtg.activities.ixnelor

import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.util.Consumer

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.StoreRepository
import app.core.common.navigation.NavigationRequest
import app.navigation.base.BaseMarginActivity
import app.ixnelor.animation.FirstStepAnimationConsumer
import app.ixnelor.animation.StepOneLayoutListener
import app.ixnelor.animation.StepFourLayoutListener
import app.ixnelor.animation.StepThreeLayoutListener
import app.ixnelor.animation.StepTwoLayoutListener
import app.client.common.ui.howitworks.HowDoesItWorkListenerFive
import app.ixnelor.animation.IxneLorNavigationViewModel
import app.ixnelor.animation.StepFadeAnimationConsumer
import app.extensions.setOnClick as onClick
import app.utils.AnimationListener
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import app.util.AppUtils.dpToPx
import app.util.AppUtils.setStatusBarAndNavigationBar

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity
import com.app.tgtg.activities.main.MainActivity

import kotlinx.android.synthetic.main.how_does_it_work.*

class IxneLorActivity : BaseMarginActivity() {

    // True from the moment playLineAnimation starts loading a line until that step's end listener
    // runs. handleScroll ignores scroll events while it is set, so a step cannot start before the
    // previous one has finished.
    var isTransitioning = false
    // The last step whose line animation has finished, and 0 until step 1 ends. Each end listener
    // sets it to the step number captured by showStep, and handleScroll then waits for step
    // currentStep + 1.
    var currentStep = 0

    lateinit var viewModel: IxneLorNavigationViewModel
    // Set from intent extras in onCreate. When either flag is true the screen runs as onboarding:
    // the skip button is shown and exits go through viewModel.navigate.
    var isFromSignUp = false
    var isFromOptIn = false

    override fun onBackPressed() {
        // Only outside onboarding, and only when this screen is alone in its task, does back open
        // MainActivity on the discover destination instead of leaving the app. finishAffinity then
        // closes this activity. This path slides in from the right like forward navigation, while
        // ordinary back slides the opposite way.
        if (isTaskRoot && !isFromSignUp && !isFromOptIn) {
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("DESTINATION", Destination.DISCOVER)
                .putExtra("ACTION", NavigationAction.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
            finishAffinity()
        }
        else {
            super.onBackPressed()
            overridePendingTransition(
                R.anim.slide_in_from_left_to_right,
                R.anim.slide_out_from_left_to_right
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarAndNavigationBar(window, this, R.color.background_beige)
        setContentView(R.layout.how_does_it_work)

        isFromSignUp = intent.getBooleanExtra("IS_FROM_SIGN_UP", false)
        isFromOptIn = intent.getBooleanExtra("IS_FROM_OPT_IN", false)
        viewModel = IxneLorNavigationViewModel(
            StoreRepository.getInstance(this).isLocationChosen,
            isFromOptIn
        )


        if (!isFromSignUp && !isFromOptIn) {
            toolbarTitle.text = getString(R.string.how_does_it_work_title)
            btnPositive.text = getString(R.string.how_does_it_work_primary_action)
            skipButton.visibility = View.GONE
            btnBack.visibility = View.VISIBLE
        } else {
            toolbarTitle.text = getString(R.string.how_does_it_work_after_signup_title)
            btnPositive.text = getString(R.string.how_does_it_work_primary_action_after_signup)
            skipButton.visibility = View.VISIBLE
            btnBack.visibility = View.GONE

            // Only onboarding mode observes the navigator. When it emits a NavigationRequest, this
            // screen finishes and the request's intent is started, so back does not return here.
            viewModel.navigator.observe(this, { request ->
                if (request is NavigationRequest) {
                    finish()
                    startActivity(request.toIntent(this))
                    overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                }
            })
        }

        btnBack.onClick {
            onBackPressed()
        }

        // In onboarding the primary button continues through the view model. Otherwise it acts
        // exactly like the back button, including the discover fallback in onBackPressed.
        btnPositive.onClick {
            if (isFromSignUp || isFromOptIn) {
                viewModel.navigate()
            } else {
                onBackPressed()
            }
        }

        // The skip event is reported in every mode, but skipping only navigates in onboarding,
        // which is also the only mode where the button is visible.
        skipButton.onClick {
            AnalyticsTracker.report(AnalyticsEvent.ACTION_SKIP_HOW_IT_WORKS)
            if (isFromSignUp || isFromOptIn) {
                viewModel.navigate()
            }
        }

        readMoreText.onClick {
            startActivity(Intent(this, ChooseTopicActivity::class.java))
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        // Each margins emission sets the toolbar height to 65 dp plus the top inset and sets the
        // scroll view's bottom margin to the bottom inset.
        addDisposable(
            getMargins().subscribe { margins ->
                toolbar.layoutParams.height = dpToPx(65) + margins.topInset
                toolbar.requestLayout()
                (scrollView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margins.bottom
            }
        )
        applyMarginsToViews(arrayOf(toolbarTitle, btnBack), arrayOf())

        // scrollListener already exists here because property initializers run in the constructor,
        // before onCreate is called.
        scrollView.viewTreeObserver.apply {
            addOnScrollChangedListener(scrollListener)
        }

        appIconImage.alpha = 0f


        // The first step starts once the app icon has faded in
        appIconImage.animate()
            .alpha(1f)
            .setDuration(200L)
            .setListener(AnimationListener().apply {
                onEnd = FirstStepAnimationConsumer(this@IxneLorActivity)
            })

        // Card_Placement checks isFromOptIn first, so if both flags are set it reports
        // After_Opt_In. Source is Onboarding whenever either flag is set.
        AnalyticsTracker.report(
            AnalyticsEvent.SCREEN_HOW_IT_WORKS, hashMapOf(
                "Source" to if (isFromSignUp || isFromOptIn) "Onboarding" else "Discover",
                "Card_Placement" to when {
                    isFromOptIn -> "After_Opt_In"
                    isFromSignUp -> "Before_Opt_In"
                    else -> "Discover"
                }
            )
        )
    }

    // Both views start transparent but visible, so they can be faded in later. The dotted line
    // is shown before its animation is loaded.
    private fun prepareStepViews(
        lottieView: LottieAnimationView,
        stepView: View,
        stepNumberView: View
    ) {
        lottieView.visibility = View.VISIBLE
        stepView.alpha = 0f
        stepView.visibility = View.VISIBLE
        stepNumberView.alpha = 0f
        // readMoreText is only passed here for the last step. In onboarding it stays gone, so the
        // help link appears only when the screen was opened from elsewhere.
        stepNumberView.visibility = if ((isFromSignUp || isFromOptIn) && stepNumberView == readMoreText) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onCreate, so scroll callbacks stop calling
        // handleScroll once the activity is destroyed.
        scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    // Starts the next step once its dotted line has scrolled into view
    private fun handleScroll() {
        // Each call checks only the dotted line of the step after currentStep. For example, with
        // currentStep 3 it waits for fourthStepDottedAnimation. Once showStep(4) sets
        // isTransitioning, scroll events do nothing until step 4's end listener clears it. While
        // currentStep is 0, no branch matches.
        if (!isTransitioning && currentStep != 6) {

            when (currentStep) {
                1 -> {
                    if (isViewInScrollArea(secondStepDottedAnimation)) showStep(2)
                }
                2 -> {
                    if (isViewInScrollArea(thirdStepDottedAnimation)) showStep(3)
                }
                3 -> {
                    if (isViewInScrollArea(fourthStepDottedAnimation)) showStep(4)
                }
                4 -> {
                    if (isViewInScrollArea(fifthStepDottedAnimation)) showStep(5)
                }
                5 -> {
                    if (isViewInScrollArea(lastStepDottedAnimation)) showStep(6)
                }
                6 -> {
                    scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                }
            }
        }
    }

    // For steps 1 to 5, the line plays, then the end listener readies the next step's views at
    // zero alpha, clears isTransitioning, records the step and adds a layout listener on the next
    // dotted line. The line assets alternate left and right.
    fun showStep(step: Int) {
        when (step) {
            1 -> playLineAnimation(
                firstStepDottedAnimation,
                "how_does_it_work_line_going_left.json",
                firstStepView,
                firstStepNumber,
                AnimationListener().apply {
                    onEnd = object : StepOneEndListener() {
                        override fun accept(animator: Animator) {
                            prepareStepViews(secondStepDottedAnimation, secondStepView, secondStepNumber)
                            isTransitioning = false
                            currentStep = step
                            secondStepDottedAnimation.viewTreeObserver.addOnGlobalLayoutListener(
                                StepOneLayoutListener(
                                    this
                                )
                            )
                        }
                    }
                }
            )
            2 -> playLineAnimation(
                secondStepDottedAnimation,
                "how_does_it_work_line_going_right.json",
                secondStepView,
                secondStepNumber,
                AnimationListener().apply {
                    onEnd = object : StepTwoEndListener() {
                        override fun accept(animator: Animator) {
                            prepareStepViews(thirdStepDottedAnimation, thirdStepView, thirdStepNumber)
                            isTransitioning = false
                            currentStep = step
                            thirdStepDottedAnimation.viewTreeObserver.addOnGlobalLayoutListener(
                                StepTwoLayoutListener(
                                    this
                                )
                            )
                        }
                    }
                }
            )
            3 -> playLineAnimation(
                thirdStepDottedAnimation,
                "how_does_it_work_line_going_left.json",
                thirdStepView,
                thirdStepNumber,
                AnimationListener().apply {
                    onEnd = object : StepThreeEndListener() {
                        override fun accept(animator: Animator) {
                            prepareStepViews(fourthStepDottedAnimation, fourthStepView, fourthStepNumber)
                            isTransitioning = false
                            currentStep = step
                            fourthStepDottedAnimation.viewTreeObserver.addOnGlobalLayoutListener(
                                StepThreeLayoutListener(
                                    this
                                )
                            )
                        }
                    }
                }
            )
            4 -> playLineAnimation(
                fourthStepDottedAnimation,
                "how_does_it_work_line_going_right.json",
                fourthStepView,
                fourthStepNumber,
                AnimationListener().apply {
                    onEnd = object : StepFourEndListener() {
                        override fun accept(animator: Animator) {
                            prepareStepViews(fifthStepDottedAnimation, fifthStepView, fifthStepNumber)
                            isTransitioning = false
                            currentStep = step
                            fifthStepDottedAnimation.viewTreeObserver.addOnGlobalLayoutListener(
                                StepFourLayoutListener(
                                    this
                                )
                            )
                        }
                    }
                }
            )
            5 -> playLineAnimation(
                fifthStepDottedAnimation,
                "how_does_it_work_line_going_left.json",
                fifthStepView,
                fifthStepNumber,
                AnimationListener().apply {
                    onEnd = object : StepFiveEndListener() {
                        override fun accept(animator: Animator) {
                            prepareStepViews(lastStepDottedAnimation, btnPositive, readMoreText)
                            isTransitioning = false
                            currentStep = step
                            lastStepDottedAnimation.viewTreeObserver.addOnGlobalLayoutListener(
                                HowDoesItWorkListenerFive(
                                    this
                                )
                            )
                        }
                    }
                }
            )
            // Step 6 has no following step, so its end listener only clears isTransitioning and
            // sets currentStep to 6, after which handleScroll starts nothing more.
            6 -> playLineAnimation(
                lastStepDottedAnimation,
                "how_does_it_work_line_going_straight.json",
                btnPositive,
                readMoreText,
                AnimationListener().apply {
                    onEnd = Consumer<Animator> {
                        isTransitioning = false
                        currentStep = step
                    }
                }
            )
        }
    }

    val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        handleScroll()
    }

    // Compares the scroll view's drawing rect, which is offset by the current scroll, with the
    // element's y. The element counts as in view when its top is below the visible top and its
    // middle is above the visible bottom. Example: with visible 400 to 1400 and height 600, y 900
    // gives a middle of 1200, so true; y 1200 gives 1500, so false.
    fun isViewInScrollArea(element: View): Boolean {
        val scrollBounds = Rect()
        scrollView.getDrawingRect(scrollBounds)

        val top = element.y
        val bottom = top + element.height / 2
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    // isTransitioning is set before the asset load begins because loading is asynchronous. The
    // composition listener later plays the line and passes both views and the end listener on.
    fun playLineAnimation(
        dottedLineView: LottieAnimationView,
        fileName: String,
        primaryView: View,
        secondaryView: View,
        animationListener: Animator.AnimatorListener
    ) {
        isTransitioning = true
        LottieCompositionFactory.fromAsset(this, fileName)
            .addListener(
                CompositionLoadListener(dottedLineView, primaryView, secondaryView, animationListener)
            )
    }

    // A nested rather than inner class, so it keeps the views and listener it is given but has no
    // implicit reference to the activity.
    class CompositionLoadListener(
        val view: LottieAnimationView,
        val primaryView: View,
        val secondaryView: View,
        val animationListener: Animator.AnimatorListener
    ) : LottieListener<LottieComposition> {
        // The names StepFadeAnimationConsumer reads the step views and the end listener by.
        val animatedView get() = primaryView
        val secondAnimatedView get() = secondaryView
        val endListener get() = animationListener

        /**
         * With repeatCount 0 the line plays once, so it reaches the end event that
         * StepFadeAnimationConsumer, given this listener, is attached to.
         */
        override fun onResult(result: LottieComposition) {
            view.setComposition(result)
            view.repeatCount = 0
            view.playAnimation()

            view.addAnimatorListener(
                AnimationListener(
                    onEnd = StepFadeAnimationConsumer(this)
                )
            )
        }
    }

    // The end listeners of steps 1 to 5; the layout listener of the next step reaches the activity
    // through them.
    abstract inner class StepOneEndListener : Consumer<Animator> { val activity get() = this@IxneLorActivity }
    abstract inner class StepTwoEndListener : Consumer<Animator> { val activity get() = this@IxneLorActivity }
    abstract inner class StepThreeEndListener : Consumer<Animator> { val activity get() = this@IxneLorActivity }
    abstract inner class StepFourEndListener : Consumer<Animator> { val activity get() = this@IxneLorActivity }
    abstract inner class StepFiveEndListener : Consumer<Animator> { val activity get() = this@IxneLorActivity }

    // The animation consumers and layout listeners call these on the activity they are given.
    companion object {
        /**
         * prepareStepViews and handleScroll are private, so these wrappers are how code outside
         * the class reaches them, given an activity instance.
         */
        fun prepareStepViews(activity: IxneLorActivity, lottieView: LottieAnimationView, stepView: View, stepNumberView: View) =
            activity.prepareStepViews(lottieView, stepView, stepNumberView)

        fun handleScroll(activity: IxneLorActivity) = activity.handleScroll()
    }
}
