/*
 * Builds the main screen as a custom ConstraintLayout and serves as the view side of an MVP pair.
 * A MainPresenter is injected through setPresenter and receives filters, while the contract
 * methods drive bottom navigation, the drawer, messages, toasts and dialogs. The most involved
 * part is an alert banner above the bottom bar with an optional explanatory popup. The show
 * methods fill the banner and slide it in, hideBanner and hidePopup fade it out, and bannerTimer
 * holds the one pending countdown or hide task, which every banner show disposes first. It also
 * watches in-app update install status and offers a snackbar that completes a downloaded update.
 */
package app.main.mvp

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.dialogs.AlertDialogBuilder
import app.dialogs.PopupLayout
import app.extensions.setOnClick as setClickListener
import app.main.mvp.browse.MoreFragment
import app.utils.AnimationListener
import app.util.AppUtils
import app.util.ItemUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.app.tgtg.util.CustomTypefaceSpan
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.alert_banner.view.*
import kotlinx.android.synthetic.main.main_view.view.*

class MainView(context: Context) : ConstraintLayout(context), MainViewContract, InstallStateUpdatedListener {

    companion object {
        /**
         * Picks banner subtext for a moment totalSeconds away. Above 30 minutes (1800 s) it names
         * a clock time, using the today string, the tomorrow string, or a dated string when
         * dateResId is not -1. At 60 s or less it uses the under-a-minute string. Between those it
         * passes whole minutes, truncated, so 125 s gives "2". With dateResId -1 and a date past
         * tomorrow, no branch matches and the initial value is returned unchanged.
         */
        fun formatBannerText(view: MainView, totalSeconds: Long, date: String, todayResId: Int, tomorrowResId: Int,
                             dateResId: Int, secondsResId: Int, lessThanMinuteResId: Int) : String {
            val res = view.resources
            var textToShow = ""
            // The comparison is strict, so exactly 1800 s falls to the minutes branch and yields
            // "30".
            if (totalSeconds > TimeUnit.MINUTES.toSeconds(30)) {
                when {
                    ItemUtils.isToday(date) -> textToShow = res.getString(
                        todayResId,
                        ItemUtils.formatTime(view.context, date)
                    )
                    ItemUtils.isTomorrow(date) ->  textToShow = res.getString(
                        tomorrowResId,
                        ItemUtils.formatTime(view.context, date)
                    )
                    dateResId != -1 -> textToShow = res.getString(
                        dateResId,
                        ItemUtils.formatDate(view.context, date),
                        ItemUtils.formatTime(view.context, date)
                    )
                }
            } else
                textToShow = if (totalSeconds <= 60)
                    res.getString(lessThanMinuteResId)
                else {
                    res.getString(secondsResId,
                        TimeUnit.SECONDS.toMinutes(totalSeconds).toString())
                }

            return textToShow
        }

        /**
         * The index decides both the argument order and the click order. With 0, first must be the
         * PopupWindow, which is dismissed before the action in second runs. With 1, the action in
         * first runs before the window in second is dismissed. Any other index does nothing on
         * click. If the pair does not match the index, the unchecked casts throw at click time.
         * showOrderChangedPopup uses 0 for the positive button and 1 for the negative one.
         */
        class PopupButtonListener(private val index: Int, private val first : Any, private val second : Any) : (View) -> Unit {
            override fun invoke(view: View) {
                when (index) {
                    0 -> {
                        (first as PopupWindow).dismiss()
                        (second as () -> Unit).invoke()
                    }
                    1 -> {
                        (first as () -> Unit).invoke()
                        (second as PopupWindow).dismiss()
                    }
                }
            }
        }

        /**
         * Closes the popup through hidePopup. The same class serves both the dimmed background and
         * the close icon.
         */
        class PopupCloseListener(private val mainView: MainView, private val index : Int) : View.OnClickListener {
            override fun onClick(view: View?) {
                mainView.hidePopup()
            }
        }

        /**
         * Runs as the end callback of a hidePopup fade. Index 0 hides the target view itself, and
         * index 1 hides the popup background of the MainView passed as target. Any other index
         * throws IllegalStateException when the animation ends.
         */
        class HideOnAnimationEnd(private val index: Int, private val target: Any) : Consumer<Animator> {
            override fun accept(animator: Animator?) {
                when (index) {
                    0 -> (target as View).visibility = View.GONE
                    1 -> (target as MainView).clPopupBackground.visibility = View.GONE
                    else -> throw IllegalStateException()
                }
            }
        }

        /**
         * Holds no state, so a single INSTANCE is shared and the private constructor prevents
         * other copies. Returning false leaves the touch event unconsumed.
         */
        class TouchHideListener private constructor() : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // This runs for every motion event delivered, not only for a completed tap, so the
                // first touch both clicks and hides the view.
                view?.performClick()
                view?.visibility = View.GONE
                return false
            }

            companion object {
                val INSTANCE = TouchHideListener()
            }

        }

        /**
         * Used as the end action of the tooltip's fade-in. It waits 3000 ms, then fades to alpha 0
         * over 400 ms while moving 40 px up, and finally sets the view GONE. animate() returns the
         * view's own property animator, so this reuses the animator whose fade-in just ended.
         */
        class TooltipAutoHider(private val view: View) : Runnable {
            override fun run() {
                val animator = view.animate()

                animator.run {
                    duration = 400
                    alpha(0f)
                    translationY(-40f)
                    startDelay = 3000
                    withEndAction {
                        view.visibility = View.GONE
                    }
                    start()
                }
            }
        }
    }

    // Set in init by casting the constructor's context, so building this view from any other kind
    // of Context throws ClassCastException.
    private val mainScreen: MainActivity
    // onResume queries this for a finished download, and the snackbar action calls completeUpdate
    // on it.
    private val appUpdateManager = AppUpdateManagerFactory.create(context)
    val updateManager get() = appUpdateManager
    // True while a banner occupies space above the bottom bar. calculateBottomNavHeight reads it
    // to add the banner height to snackbar margins.
    val bannerIsActive = MutableLiveData<Boolean>()

    private lateinit var presenter: MainPresenter

    // The first alert banner waits 1000 ms and starts from its off-screen offset. Later shows
    // animate from wherever the banner currently sits.
    private var isFirstBannerShow = true
    private var isFirstVoucherShow = true
    // Once set, the voucher slide-in and its popup never run again for this MainView, because
    // nothing in this class resets the flag.
    private var isAnimationPlayed = false
    // The only pending banner task. It is either the per-second collection countdown or the
    // delayed hide of the multiple banner.
    private var bannerTimer : Disposable? = null

    init {
        mainScreen = context as MainActivity

        // postValue delivers false on the main thread later, not during construction.
        bannerIsActive.postValue(false)

        // The synthetic view references used below, such as clPopupBackground and ivClose, resolve
        // only after main_view has been inflated into this layout.
        View.inflate(mainScreen, R.layout.main_view, this)

        // Tapping either the dimmed background or the close icon dismisses the popup.
        clPopupBackground.setOnClickListener(
            PopupCloseListener(
                this,
                0
            )
        )
        ivClose.setOnClickListener(
            PopupCloseListener(
                this,
                1
            )
        )

        favoritesForSaleTooltip.setOnTouchListener(MainView.Companion.TouchHideListener.INSTANCE)

        val bottomBarView = bottomNavigationBar
        // A null tint list makes the bottom bar draw each icon in its drawable's own colours,
        // which the favourites dot variant relies on.
        bottomBarView.itemIconTintList = null
    }

    // Plain findViewById lookup, so it returns null when no child has the id.
    fun findCachedView(id: Int): View? = findViewById(id)

    override fun restartMainScreen() {
        AppUtils.hideKeyboard(mainScreen)
    }

    // Returns false without showing anything when the popup background is visible. It also returns
    // false when a non-voucher banner is visible, so the tooltip can still appear over a voucher
    // banner. Otherwise it fades the tooltip in from 20 px above over 400 ms, TooltipAutoHider
    // then hides it about 3.4 s later, and the method returns true.
    override fun showFavoritesTooltip(): Boolean {

        /* Don't show when there's some other transient view */
        if (clPopupBackground.visibility == View.VISIBLE ||
            (alertBanner.visibility == View.VISIBLE &&
                    alertBanner.voucherTitle.visibility != View.VISIBLE))
            return false

        // Alpha and offset are reset on every call, because a previous auto-hide leaves the
        // tooltip at alpha 0 and 40 px up.
        favoritesForSaleTooltip.run {
            alpha = 0f
            translationY = -20f
            visibility = View.VISIBLE
            animate().apply {
                duration = 400
                alpha(1f)
                translationY(0f)
                startDelay = 0
                withEndAction(
                    MainView.Companion.TooltipAutoHider(
                        this@run
                    )
                )
                start()
            }
        }

        return true
    }

    override fun hideFavoritesTooltip() {
        favoritesForSaleTooltip.run {
            visibility = View.GONE
        }
    }

    override fun setOnNavBarItemSelectedListener(listener : BottomNavigationView.OnNavigationItemSelectedListener) {
        bottomNavigationBar.setOnNavigationItemSelectedListener(listener)
    }

    override fun setOnNavBarItemReselectedListener(listener: BottomNavigationView.OnNavigationItemReselectedListener) {
        bottomNavigationBar.setOnNavigationItemReselectedListener(listener)
    }

    override fun setDrawerItemSelectedListener(listener : NavigationView.OnNavigationItemSelectedListener) {
        navigationDrawer.setNavigationItemSelectedListener(listener)
    }

    // A typeToSet of 0 loads the store menu, and any other value loads the standard menu. The
    // selected id is read before the menu is cleared and written back after inflating. This keeps
    // the selection when both menus contain that item; if the new menu lacks the id, the selection
    // setter does nothing.
    override fun setBottomNavigation(typeToSet: Int) {
        val menuId = bottomNavigationBar.selectedItemId

        bottomNavigationBar.menu.clear()

        if (typeToSet == 0)
            bottomNavigationBar.inflateMenu(R.menu.bottom_navigation_mystore)
        else
            bottomNavigationBar.inflateMenu(R.menu.bottom_navigation)

        bottomNavigationBar.selectedItemId = menuId
    }

    // Waits for the activity's first margin emission only, because of take(1), and then shows an
    // indefinite snackbar over the bottom bar. Its action installs the downloaded update. The
    // subscription is handed to the activity's disposables so that it ends along with them.
    private fun showUpdateSnackbar() {
        val updateSnackbarAction = context.getString(R.string.in_app_update_download_complete_action).toUpperCase()
        val marginsSubscription = mainScreen.getMargins().take(1).subscribe { marginValues ->
            val snackbar = Snackbar.make(
                bottomNavigationBar,
                bottomNavigationBar.resources.getText(R.string.in_app_update_download_complete_snackbar),
                Snackbar.LENGTH_INDEFINITE)

            snackbar.setAction(updateSnackbarAction) { appUpdateManager.completeUpdate() }

            val actionButtonTextColor = ContextCompat.getColor(context, android.R.color.white)
            snackbar.setActionTextColor(actionButtonTextColor)

            val snackbarLayout = snackbar.view

            // These are raw pixels, not dp.
            val margin = 24
            val marginParams = (snackbarLayout.layoutParams as ViewGroup.MarginLayoutParams)

            val bottomNavHeightAndBanner = getBottomNavViewHeight()

            // The bottom margin stacks the bottom bar height, the banner height when active, 24
            // and the system inset. For example, a 168 px bar with no banner and a 48 px inset
            // gives 168 + 24 + 48 = 240.
            marginParams.setMargins(margin, margin, margin, bottomNavHeightAndBanner + margin + marginValues.bottomInset)

            snackbarLayout.layoutParams = marginParams
            snackbarLayout.background = context.getDrawable(R.drawable.snackbar_bg)

            snackbar.show()
        }
        mainScreen.addDisposable(marginsSubscription)
    }

    // Only the DOWNLOADED status reacts here; every other install status is ignored.
    override fun onStateUpdate(installState : InstallState) {
        when(installState.installStatus()) {
            InstallStatus.DOWNLOADED -> showUpdateSnackbar()
        }
    }


    // Checks again on every resume, so a download that finished while the screen was away still
    // prompts the user. Each resume that finds DOWNLOADED shows another snackbar.
    override fun onResume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { result ->
            when (result.installStatus()) {
                InstallStatus.DOWNLOADED -> showUpdateSnackbar()
            }
        }
    }

    // Style is a font resource id. Each item title is rewrapped in a span covering its full
    // length, and the !! throws if the font cannot be loaded. Inflating a new menu through
    // setBottomNavigation brings back plain titles, so the typeface has to be applied again
    // afterwards.
    override fun setBottomNavTypeface(style : Int) {
        val newTypeface = ResourcesCompat.getFont(context, style)
        for (i in 0 until bottomNavigationBar.menu.size()) {
            val item = bottomNavigationBar.menu.getItem(i)

            val title = item.title
            val newTitle = SpannableString(title)
            newTitle.setSpan(CustomTypefaceSpan("", newTypeface!!), 0, newTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            item.title = newTitle
        }
    }

    override fun showMessage(text: Int, type: Int) {
        messageBar.showMessage(text, type)
    }

    // Switches the banner into voucher mode. The voucher title is shown, the regular title and
    // subtext are hidden, and fixed texts and an icon fill the banner and popup. About one second
    // later the banner and popup are animated in, unless the More screen is current or the
    // animation has already played once.
    override fun showVoucherBanner(title: String, subtext: String, onClickListener: (View) -> Unit) {
        bannerIsActive.value = true

        // Cancelling the previous banner's timer stops its ticks from rewriting the subtext or
        // hiding this banner.
        bannerTimer?.dispose()
        bannerTimer = null

        alertBanner.setClickListener(onClickListener)

        alertBanner.voucherTitle.visibility = View.VISIBLE
        alertBanner.tvBannerTitle.visibility = View.GONE
        alertBanner.tvBannerSubtext.visibility = View.GONE

        alertBanner.voucherTitle.setText(R.string.active_voucher_banner_title)
        alertBanner.ivStoreLogo.setImageResource(R.drawable.ic_voucher_circle)
        alertBanner.visibility = View.VISIBLE

        tvPopupTitle.setText(R.string.active_voucher_popup_title)

        tvTopText.setText(R.string.active_voucher_popup_description)

        // The first voucher show places the banner one banner height below its resting spot and
        // the popup 32 dp above, so the delayed animation slides both to 0.
        if (isFirstVoucherShow) {
            isFirstVoucherShow = false

            val bannerInitialPosition =
                resources.getDimension(R.dimen.alert_banner_height)
            alertBanner.translationY = bannerInitialPosition

            val popupInitialPosition = AppUtils.dpToPx(-32).toFloat()
            svPopupBox.translationY = popupInitialPosition
            ivTriangle.translationY = popupInitialPosition
        }

        // The More-screen check runs when the one-second delay fires, not when this method is
        // called.
        AndroidSchedulers.mainThread().scheduleDirect({
            if (mainScreen.navigator.getCurrentScreen() is MoreFragment)
                return@scheduleDirect

            if (!isAnimationPlayed) {
                isAnimationPlayed = true
                alertBanner.clearAnimation()

                val viewsToAnimate =
                    arrayOf<View>(alertBanner, svPopupBox, ivTriangle)

                for (view in viewsToAnimate) {
                    view.run {
                        animate()
                            .translationY(0f)
                            .setInterpolator(LinearInterpolator())
                            .setDuration(400)
                            .start()
                    }
                }

                val popupViewsToAnimate =
                    arrayOf<View>(alertBanner, clPopupBackground)
                for (view in popupViewsToAnimate) {
                    view.animate()
                        .alpha(1f)
                        .setInterpolator(LinearInterpolator())
                        .setDuration(400)
                        .start()
                }

                // The voucher popup keeps only its title and a centred top text.
                tvBottomText.visibility = View.GONE
                ivBottomIcon.visibility = View.GONE
                ivTopIcon.visibility = View.GONE
                tvBottomTitle.visibility = View.GONE

                tvTopText.gravity = Gravity.CENTER

                clPopupBackground.visibility = View.VISIBLE
                svPopupBox.visibility = View.VISIBLE
                ivTriangle.visibility = View.VISIBLE
                svPopupBox.alpha = 1f
            }
        }, 1000, TimeUnit.MILLISECONDS)
    }

    // Reuses showAlertBanner for the shared setup and then forces single-order mode. It computes
    // the start and end instants once, so later ticks measure against those fixed values.
    override fun showCollectionBanner(orderId : Int,
                          startTime: String,
                          endTime: String,
                          isMultiple: Boolean,
                          cancellationEnabled: Boolean,
                          cancellationDatetime: String?,
                          onClick: (View) -> Unit) {
        showAlertBanner(orderId, isMultiple, cancellationEnabled, false, cancellationDatetime, onClick)
        alertBanner.setMultiple(false)

        val startDateTime = ItemUtils.parseDate(startTime)
        val endDateTime = ItemUtils.parseDate(endTime)

        // For a start 2 h away, totalSeconds is 7200 and initialDelay is 7200 - 1800 = 5400. The
        // per-second ticker therefore begins 30 minutes before the start, and until then the
        // static text set below stays visible.
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(startDateTime - ItemUtils.currentTimeMillis())
        val initialDelay = totalSeconds - TimeUnit.MINUTES.toSeconds(30)

        // When the start is 30 minutes away or less, this block is skipped and the subtext comes
        // only from the timer.
        if (initialDelay > 0) {
            if (totalSeconds > 0) {
                val formattedDate = ItemUtils.formatDate(context, startTime)

                alertBanner.setSubtext(when {
                    ItemUtils.isToday(startTime) -> resources.getString(
                        R.string.banner_collection_starts_at_xx_today,
                        ItemUtils.formatTime(context, startTime)
                    )
                    ItemUtils.isTomorrow(startTime) -> resources.getString(
                        R.string.banner_collection_starts_at_xx_tomorrow,
                        ItemUtils.formatTime(context, startTime)
                    )
                    else -> resources.getString(
                        R.string.banner_collection_starts_at_xx_date,
                        formattedDate,
                        ItemUtils.formatTime(
                            context,
                            startTime
                        )
                    )
                })
            } else alertBanner.setSubtext(
                if (ItemUtils.isTomorrow(endTime))
                    resources.getString(
                        R.string.banner_collection_ends_at_tomorrow,
                        ItemUtils.formatTime(context, endTime)
                    )
                else
                    resources.getString(
                        R.string.banner_collection_ends_at_today,
                        ItemUtils.formatTime(context, endTime)
                    )
            )
        }

        // Each tick first checks the start. Before it, the text counts toward the start; between
        // start and end it counts toward the end, with no dated variant; after the end it shows
        // the ended-at time. For example, with the start 1740 s away, the tick passes 1740 and
        // formatBannerText shows "29".
        bannerTimer = AndroidSchedulers.mainThread().schedulePeriodicallyDirect({

            val now = ItemUtils.currentTimeMillis()
            val startsIn = TimeUnit.MILLISECONDS.toSeconds(startDateTime - now)
            val endsIn = TimeUnit.MILLISECONDS.toSeconds(endDateTime - now)

            if (startsIn > 0) {
                alertBanner.setSubtext(formatBannerText(this, startsIn, startTime, R.string.banner_collection_starts_at_xx_today,
                    R.string.banner_collection_starts_at_xx_tomorrow,
                    R.string.banner_collection_starts_at_xx_date,
                    R.string.banner_collection_starts_in,
                    R.string.banner_collection_starts_in_one_minute
                ))
            } else if (endsIn > 0) {
                alertBanner.setSubtext(formatBannerText(this, endsIn, endTime, R.string.banner_collection_ends_at_today,
                    R.string.banner_collection_ends_at_tomorrow,
                    -1,
                    R.string.banner_collection_ends_in,
                    R.string.banner_collection_ends_in_one_minute
                ))
            }
            else alertBanner.setSubtext(resources.getString(R.string.banner_collection_ended_at, ItemUtils.formatTime(context, endTime)))
        }, initialDelay, 1, TimeUnit.SECONDS)
        // Registering the timer with the activity disposes it together with the activity's other
        // subscriptions, besides the disposal on the next show or hide.
        mainScreen.addDisposable(bannerTimer!!)
    }

    // Shows the banner in multiple mode with a fixed subtext and secondary text, then schedules
    // hideBanner(false) for 10 minutes after endTime. For example, an end 5 minutes away gives a
    // delay of 5 + 10 = 15 minutes.
    override fun showMultipleAlertBanner(bannerTitleId: Int, bannerSubtextId: Int, endTime: String,
                               isPlural: Boolean, isFromStoreView: Boolean, timeZone: String?,
                               secondaryButtonText : String?, onClick: (View) -> Unit) {

        Log.d("MainView", "showAlertBanner mutiple, p1:$isPlural, p2: $isFromStoreView")
        showAlertBanner(bannerTitleId, isPlural, isFromStoreView, true, timeZone, onClick)
        alertBanner.setSubtext(resources.getString(bannerSubtextId))
        alertBanner.setMultiple(true)
        alertBanner.setSecondaryText(false, secondaryButtonText)

        val endTimeEpoch = ItemUtils.parseDate(endTime)

        val endTimerTime = TimeUnit.MINUTES.toMillis(10)
        val endTimerInitialDelay = endTimeEpoch - ItemUtils.currentTimeMillis() + endTimerTime

        /* Timer to hide the banner 10 minutes after the end date */
        bannerTimer = AndroidSchedulers.mainThread().scheduleDirect({
            hideBanner(false)
            }, endTimerInitialDelay, TimeUnit.MILLISECONDS)

        mainScreen.addDisposable(bannerTimer!!)
    }

    // The Int result is in pixels. It adds the banner height when a banner is active or about to
    // become visible, summing as floats before truncating. For example, 168.0 + 216.0 gives 384.
    fun calculateBottomNavHeight(willBeVisible: Boolean) : Int {
        val bottomNavHeight = resources.getDimension(R.dimen.bottom_nav_view_height)

        return (if (bannerIsActive.value!! || willBeVisible) {
            bottomNavHeight + resources.getDimension(R.dimen.alert_banner_height)
        } else bottomNavHeight).toInt()
    }

    // Reflects only the current banner state, with no upcoming banner assumed.
    fun getBottomNavViewHeight() = calculateBottomNavHeight(false)

    // bannerIsActive stays true only if it was true and animated is true, so the timer's
    // hideBanner(false) always clears it. The method then drops the pending timer and fades the
    // banner out while sliding it down by its own height over 500 ms.
    override fun hideBanner(animated: Boolean) {
        bannerIsActive.value = bannerIsActive.value!! && animated

        bannerTimer?.dispose()
        bannerTimer = null

        alertBanner.clearAnimation()

        // Starting a new alpha and translationY animation on the same property animator takes
        // those properties over from any slide-in still running.
        alertBanner.animate()
            .alpha(0f)
            .translationY(alertBanner.height.toFloat())
            .setDuration(500)
            .setInterpolator(AccelerateInterpolator())
            .setListener(
                AnimationListener(
                    onAnimationEnd = Consumer<Animator> {
                        alertBanner.visibility = View.GONE
                        // The banner's animator is shared: a later show must not end in GONE.
                        alertBanner.animate().setListener(null)
                    }
                )
            )
            .start()
    }

    // The popup is as wide as the screen minus 64 dp, capped at 400 dp, and its content height
    // limit is the screen height minus 64 dp. For example, a 1080 px screen at density 3 gives
    // 1080 - 192 = 888, which is below the 1200 px cap, so 888 is used. Every dismissal, whether
    // from a button or an outside tap, also reaches onDismiss through the dismiss listener.
    override fun showOrderChangedPopup(orders: List<Order>, onPositiveClicked: () -> Unit, onDismiss: () -> Unit) {
        val popupView = PopupLayout(context)

        val size = Point()
        val display = (context as Activity).windowManager
        display.defaultDisplay.getSize(size)

        val sidePadding = AppUtils.dpToPx(64)
        val actualScreenWidth = size.x - sidePadding
        val actualScreenHeight = size.y - sidePadding

        val screenWidth = if (actualScreenWidth > AppUtils.dpToPx(400)) AppUtils.dpToPx(400) else actualScreenWidth
        val screenHeight = actualScreenHeight

        popupView.setContentLayout(screenHeight, R.layout.collection_changed_popup)

        val popupWindow = PopupWindow(popupView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val ivLogo = popupView.findViewById<ImageView>(R.id.logo)

        val btnAccept = popupView.findViewById<View>(R.id.btnPositive)
        btnAccept.setClickListener(MainView.Companion.PopupButtonListener(0, popupWindow, onPositiveClicked))

        val btnCancel = popupView.findViewById<View>(R.id.btnNegative)
        btnCancel.setClickListener(MainView.Companion.PopupButtonListener(1, onDismiss, popupWindow))

        popupWindow.run {
            isOutsideTouchable = true
            setOnDismissListener {
                onDismiss()
            }
        }

        // The popup appears after 2000 ms, only if the activity is not finishing at that moment.
        // It is centred on the content root and the background behind it is dimmed. A no-argument
        // Handler binds to the calling thread's Looper.
        Handler().postDelayed({
            if (!(context as Activity).isFinishing) {
                popupWindow.showAtLocation((context as Activity).findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
                AppUtils.dimBehind(popupWindow)
            }
        }, 2000)


        // The order count is logged right away, even if the delayed popup is later skipped.
        AnalyticsTracker
            .logEvent(AnalyticsEvent.SCREEN_ORDER_CHANGED_ALERT,
                "Order_Changed_Count",
                orders.size)
    }
    override fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    // Only VISIBLE counts; INVISIBLE and GONE both return false.
    override fun isLoaderVisible(): Boolean {
        return loaderContainer.visibility == View.VISIBLE
    }

    // Fades the popup box and triangle to alpha 0 while moving them up by half the banner height,
    // and fades the background out alongside them, all over 300 ms. At the end, HideOnAnimationEnd
    // sets each one GONE, using index 0 for the views and index 1 for the background.
    override fun hidePopup() {

        val popupViewsToAnimate =
            arrayOf<View>(svPopupBox, ivTriangle)

        for (view in popupViewsToAnimate) {
            view.clearAnimation()

            view.animate()
                .alpha(0f)
                .translationY(-alertBanner.height / 2f)
                .setDuration(300)
                .setInterpolator(AccelerateInterpolator())
                .setListener(
                    AnimationListener(
                        onAnimationEnd = MainView.Companion.HideOnAnimationEnd(
                            0,
                            view
                        )
                    )
                )
                .start()
        }

        clPopupBackground.clearAnimation()

        clPopupBackground.animate()
            .alpha(0f)
            .setDuration(300)
            .setInterpolator(AccelerateInterpolator())
            .setListener(
                AnimationListener(
                    onAnimationEnd = MainView.Companion.HideOnAnimationEnd(
                        1,
                        this
                    )
                )
            )
            .start()
    }

    // Caps the popup box at the background height minus 200 dp, and only when that limit is
    // positive and the box is taller. For example, with a 2000 px background and a density of 3
    // the limit is 1400, so a 1600 px box shrinks to 1400 while a 1200 px box stays as it is.
    // Before layout both heights are 0, so nothing changes.
    override fun resizePopupBox() {
        val bgHeight = clPopupBackground.height - AppUtils.dpToPx(200)

        if (bgHeight > 0 && svPopupBox.height > bgHeight) {
            val layoutParams = svPopupBox.layoutParams
            layoutParams.height = bgHeight
            svPopupBox.layoutParams = layoutParams
        }
    }

    // This must be called before applyFilter, since reading the lateinit presenter earlier throws
    // UninitializedPropertyAccessException.
    override fun setPresenter(presenter : MainPresenter) {
        this.presenter = presenter
    }

    override fun setDebugMenuVisibility(isVisible : Boolean) {
        // When hidden, the drawer is locked closed and cannot be swiped open.
        drawerLayout.setDrawerLockMode(if (!isVisible) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    // An id that is not in the current menu is ignored.
    override fun setMenuItemChecked(id: Int, isChecked: Boolean) {
        if (bottomNavigationBar.menu.findItem(id) != null)
            bottomNavigationBar.menu.findItem(id).isChecked = isChecked
    }
    // Swaps the favourites icon for the dotted or plain drawable, then sets this layout's own
    // selected state to whether favourites is the current tab.
    override fun setFavoritesIcon(hasDot: Boolean) {
        val favIconItem = bottomNavigationBar.menu.findItem(R.id.item_favourites)
        val icon = if (hasDot) R.drawable.ic_favorites_dot else R.drawable.ic_favorites
        favIconItem.icon = resources.getDrawable(icon, null)
        isSelected = bottomNavigationBar.selectedItemId == R.id.item_favourites
    }

    // All labels are string resource ids, and btnAction runs only from the positive button.
    override fun showConfirmDialog(title: Int, message: Int, positiveBtnLabelId: Int, btnAction: () -> Unit) {
        AlertDialogBuilder((context as Activity)).apply {
            setTitle(title)
            setMessage(message)
            setPositiveButton(positiveBtnLabelId)
            setPositiveAction(btnAction)
            show()
        }
    }

    override fun applyFilter(filter: StoreFilter) {
        AppUtils.hideKeyboard(mainScreen)
        presenter.applyFilter(filter)
    }

    // Holds the setup shared by the alert banners. It marks the banner active, drops any pending
    // timer, and sets the click handler, the title and the secondary text. On non-small screens,
    // when replaceBottomSheet or isFromStoreView is set, it also prepares the popup in either the
    // store-view variant or the full explanation. The slide and fade-in then run on the main
    // thread after 0 ms, or after 1000 ms on the first show.
    fun showAlertBanner(titleResId: Int, replaceBottomSheet: Boolean, isFromStoreView: Boolean,
                        isMultiple: Boolean, secondaryButtonText : String?, then: (View) -> Unit) {

        bannerIsActive.value = true

        bannerTimer?.dispose()
        bannerTimer = null

        Log.d("FragmentBrowse", "showAlertBanner: ${bannerIsActive}")

        alertBanner.setClickListener(then)
        alertBanner.tvBannerTitle.setText(titleResId)

        alertBanner.setSecondaryText(true, secondaryButtonText)

        var initialDelay = 0

        if (isFirstBannerShow) {
            isFirstBannerShow = false
            initialDelay = 1000
            val bannerInitialPosition = resources.getDimension(R.dimen.alert_banner_height)

            // Without replaceBottomSheet, the first banner does not slide; its alpha is simply
            // forced to 1.
            if (replaceBottomSheet) alertBanner.translationY = bannerInitialPosition else alertBanner.alpha = 1f
        }

        if (!AppUtils.isSmallScreen(
                context
            ) && (replaceBottomSheet || isFromStoreView)) {
            val popupWindowInitialPosition = -AppUtils.dpToPx(32).toFloat()
            svPopupBox.translationY = popupWindowInitialPosition
            ivTriangle.translationY = popupWindowInitialPosition

            // The store-view variant hides the bottom title, text and icons and centres the top
            // text.
            val visibility = if (isFromStoreView) View.GONE else View.VISIBLE

            tvBottomText.visibility = visibility
            ivBottomIcon.visibility = visibility
            ivTopIcon.visibility = visibility
            tvBottomTitle.visibility = visibility

            if (isFromStoreView) {
                tvPopupTitle.setText(if (isMultiple) R.string.banner_popup_alt_title_plural else R.string.banner_popup_alt_title)
                tvTopText.setText(if (isMultiple) R.string.banner_popup_alt_description_plural else R.string.banner_popup_alt_description)
            } else {
                tvPopupTitle.setText(R.string.banner_whats_next)

                tvTopText.setText(R.string.banner_magic_bag_explanation)

                tvBottomTitle.setText(if (isMultiple) R.string.banner_tap_to_get_order_plural else R.string.banner_tap_to_get_order)
            }

            tvTopText.gravity = if (isFromStoreView)
                Gravity.CENTER
            else
                GravityCompat.START

            // The background starts transparent, so the 400 ms fade to 1 below reveals it
            // gradually.
            clPopupBackground.alpha = 0f
            clPopupBackground.visibility = View.VISIBLE
            svPopupBox.visibility = View.VISIBLE
            ivTriangle.visibility = View.VISIBLE
        }

        // Even with a 0 delay the block is posted to the main thread's queue and runs after the
        // current work.
        AndroidSchedulers.mainThread().scheduleDirect({
            alertBanner.visibility = View.VISIBLE

            // The resize uses heights from the last layout pass, because the banner has only just
            // been made visible.
            if (replaceBottomSheet || isFromStoreView) resizePopupBox()

            alertBanner.clearAnimation()

            val viewsToAnimate =
                arrayOf<View>(alertBanner, svPopupBox, ivTriangle)

            for (view in viewsToAnimate) {
                view.run {
                    animate()
                        .translationY(0f)
                        .setInterpolator(LinearInterpolator())
                        .setDuration(400)
                        .start()
                }
            }

            val popupViewsToAnimate =
                arrayOf<View>(alertBanner, clPopupBackground)

            for (view in popupViewsToAnimate) {
                view.animate()
                    .alpha(1f)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(400)
                    .start()
            }

        }, initialDelay.toLong(), TimeUnit.MILLISECONDS)
    }
}
