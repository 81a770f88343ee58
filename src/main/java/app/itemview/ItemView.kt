/*
 * Screen view for one item: it shows the item's cover, prices, status, rating and a RecyclerView
 * of modules, and passes taps on to an ItemViewPresenter. setItem, setModules, setFomoEnabled and
 * setInfoExpanded only store state. populateViews, setupSlideInListener and setupClickListeners
 * read that state, so the setters must run first or the lateinit fields throw. A MotionLayout
 * listener ties a collapsing header to a bottom status bar that slides in, and attaching or
 * detaching starts or cancels an ItemPageRefresher while tracking is on. Favorite changes go back
 * to the calling activity as its result.
 */
package app.itemview

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import app.navigation.base.BaseMarginActivity
import app.extensions.setBottomMargin
import app.extensions.setOnClick as setClickHandler
import app.extensions.setMargins
import app.dialogs.AlertDialogBuilder
import app.navigation.dialog.ItemPageRefresher
import app.navigation.detail.DetailMode
import app.navigation.detail.ItemDetailView
import app.navigation.toggles.FeatureToggles
import app.navigation.util.AnimationListenerAdapter
import app.util.AppUtils
import app.util.ItemUtils
import app.navigation.util.MotionTransitionListener
import app.util.PriceFormatter
import app.itemview.modules.ModuleItem

import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

import kotlinx.android.synthetic.main.item_view_view.view.*

import java.text.DecimalFormat

class ItemView : ConstraintLayout, ItemViewContract {

    /**
     * Needs an ItemViewActivity context; any other Context fails the cast with ClassCastException.
     */
    constructor(context: Context) : super(context) {

        View.inflate(context, R.layout.item_view_view, this)

         activity = context as ItemViewActivity

        // Each margin emission moves the top-row controls down by topDelta and raises the positive
        // button by bottomDelta; the subscription is added to the activity's disposables so it is
        // released with them.
        activity.getMarginEmitter().subscribe { (topDelta, bottomDelta) ->
            ibBackContainer.setMargins(top = topDelta)
            ibFavoriteContainer.setMargins(top = topDelta)
            tvStoreNameTop.setMargins(top = topDelta)

            btnPositive.setBottomMargin(bottomDelta)

        }.also { activity.addDisposable(it) }

        // The two-argument callback reacts to the item_view_end state and the three-argument one
        // to a transition that starts from item_view_view; together they show the bottom status
        // only while the header is collapsed and the info is expanded.
        motionLayout.setTransitionListener(MotionTransitionListener(null, {_, state ->
            when(state) {
                R.layout.item_view_end -> {
                    if (infoExpanded) {
                        animateBottomStatus(true)
                    } else {
                        // Without expanded info, itemInfo only gets elevation 10, which a
                        // transition starting from item_view_view sets back to 0.
                        itemInfo.elevation = 10f
                    }
                }
            }
        }, { _, start, _ ->
            when(start) {
                R.layout.item_view_view -> {
                    // Checking bottomStatusShown avoids animating the hide of a bar that was never
                    // shown.
                    if (infoExpanded && bottomStatusShown) {
                        animateBottomStatus(false)
                    }

                    itemInfo.elevation = 0f
                }
            }
        }, null))
    }

    /**
     * Every click path and the adapter callback use this, so setPresenter must run before any
     * click can happen.
     */
    private lateinit var presenter: ItemViewPresenter

    /**
     * Created in populateViews; calling addModule before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ModulesAdapter

    /**
     * Created on the first attach while tracking and reused on later attaches; detaching and
     * stopTracking cancel it.
     */
    private var refreshHelper: ItemPageRefresher? = null

    private lateinit var item: Item
    private val activity: BaseMarginActivity

    /**
     * Read only in onAttachedToWindow, so startTracking takes effect on the next attach, not the
     * current one.
     */
    private var listening: Boolean = false

    private lateinit var modules: ArrayList<ModuleItem>

    /**
     * Read once, in the slide-in layout pass, to decide whether the countdown banner appears.
     */
    private var fomoEnabled: Boolean = false

    private var infoExpanded: Boolean = false

    /**
     * Set when animateBottomStatus starts, not when it ends, so during the 250 ms animation it
     * already holds the requested state.
     */
    private var bottomStatusShown: Boolean = false

    override fun setPresenter(presenter: ItemViewPresenter) {
        this.presenter = presenter
    }

    override fun setupSlideInListener() {
        // The listener removes itself on the first layout pass, once bottomNav has a real height,
        // and gives the list a bottom margin of that height so the list ends where the nav begins.
        bottomNav.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        bottomNav.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        rvItemList.setMargins(bottom = bottomNav.height)

                        // The nav starts 1.5 nav heights below its place: a 100 px nav slides up
                        // from 150 px over 500 ms.
                        val slideIn = TranslateAnimation(0f, 0f, (bottomNav.height * 1.5).toFloat(), 0f)
                        slideIn.duration = 500

                        slideIn.setAnimationListener(AnimationListenerAdapter(
                                {
                                    bottomNavLayout.visibility = View.VISIBLE
                                },
                                { }
                        ))

                        // The slide starts 500 ms after that first layout, so it finishes about 1
                        // s after layout.
                        Handler().postDelayed({ bottomNav.startAnimation(slideIn) }, 500)

                        //FOMO Banner countdown timer
                        if (fomoEnabled) {
                            fomoLayout.visibility = View.VISIBLE
                            // The time left until item.purchaseEnd is passed twice, with a 1000 ms
                            // step.
                            val start = ItemUtils.getRemainingMillis(item.purchaseEnd)
                            FomoCountdownTimer(this@ItemView, start, start, 1000L).start()
                        } else {
                            fomoLayout.visibility = View.GONE
                        }
                    }
                })

    }

    override fun setupClickListeners() {
        // The int picks the action in ClickListener: 0 is back, 1 is favorite.
        ibBack.setOnClickListener(ClickListener(0, this@ItemView))

        ibFavorite.setOnClickListener(ClickListener(1, this@ItemView))


        btnPositive.setClickHandler {
            var onClick: () -> Unit

            // A pickup that starts today goes straight to the presenter. A later pickup first
            // shows a dialog with the pickup date and start time, and its positive button makes
            // the same presenter call.
            if (ItemUtils.isToday(item.pickupInterval.intervalStart)) {
                presenter.onPickupNowClicked()
            } else {
                onClick = {
                    presenter.onPickupNowClicked()
                }

                AlertDialogBuilder(context as ItemViewActivity).apply {
                    setTitle(R.string.item_view_directions_certain_date_alert_header)
                    message = context.getString(
                            R.string.item_view_directions_certain_date_alert_description,
                            ItemUtils.formatDate(context, item.pickupInterval?.intervalStart),
                            ItemUtils.formatTime(ItemUtils.parseDate(item.pickupInterval.intervalStart))
                    )
                    setPositiveButtonText(R.string.item_view_directions_certain_date_alert_positive_btn_text)
                    setPositiveListener(onClick)
                    setNegativeButtonText(R.string.item_view_directions_certain_date_alert_negative_btn_text)
                }.also { it.show() }
            }
        }
    }

    private fun setOldPrice(item: Item) {
        // The regular value is shown struck through only when it exists and is not zero;
        // minorUnits 0 hides the view instead of showing a zero price.
        if (item.information.displayValue != null && item.information.displayValue?.minorUnits != 0) {
            tvOldPrice.text = PriceFormatter.format(item.information.displayValue)
            tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            Log.d("BrowseListItem", "Value: " + item.information.displayValue + " ")
        } else {
            tvOldPrice.visibility = View.GONE
        }
    }

    override fun addModule(module: ModuleItem?, position: Int) {
        // Null modules are ignored; notifyItemInserted updates only the new row instead of
        // rebinding the whole list.
        if (module != null) {
            adapter.items.add(position, module)
            adapter.notifyItemInserted(position)
        }
    }

    override fun setPositiveButton(text: String, enable: Boolean) {
        btnPositive.text = text
        btnPositive.isEnabled = enable
        // Besides the text and enabled state, this clears the button's OnClickListener.
        btnPositive.setOnClickListener(null)
    }

    override fun setInfoExpanded(expanded: Boolean) {
        infoExpanded = expanded
    }

    override fun showPackagingAlert(onClick: () -> Unit) {
        val builder = AlertDialogBuilder(context as ItemViewActivity)
        builder.setTitle(R.string.item_view_directions_packaging_alert_header)
        builder.setMessage(R.string.item_view_directions_packaging_alert_description)
        builder.setPositiveButtonText(R.string.item_view_directions_packaging_alert_btn_text)
        builder.setPositiveListener(onClick)
        builder.show()
    }

    override fun setItem(item: Item) {
        this.item = item
    }

    override fun setNewLabel(isNewItem: Boolean) {
        newLabel.visibility = if (isNewItem) View.VISIBLE else View.GONE
    }

    override fun setIsFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            ibFavorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_filled))
        } else {
            ibFavorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_empty))
        }
    }

    override fun setFavoriteResult(id: String, isFavorite: Boolean) {
        // Each call replaces any earlier result, so the caller gets only the latest favorite
        // state, under the extras favorite_changed, itemId and favorite.
        val data = Intent()
        data.putExtra("favorite_changed", true)
        data.putExtra("itemId", id)
        data.putExtra("favorite", isFavorite)
        (context as Activity).setResult(Activity.RESULT_OK, data)
    }

    override fun setFavoriteTooltipVisible(visible: Boolean) {
        if (visible) {
            // Fade-in: the tooltip starts transparent and 20 px up, waits 1 s, then over 400 ms
            // becomes fully opaque at its resting place; TooltipHider then runs the fade-out.
            favoriteTooltip.apply {
                alpha = 0f
                translationY = -20f
                visibility = View.VISIBLE
            }.animate().setDuration(400).alpha(1f).translationY(0f).setStartDelay(1000).withEndAction(TooltipHider(favoriteTooltip)).start()
        } else {
            favoriteTooltip.visibility = View.GONE
        }
    }

    override fun setModules(modules: ArrayList<ModuleItem>) {
        this.modules = modules
    }

    override fun showBottomNav() {
        // Sets the same one-time list margin as setupSlideInListener, but the nav becomes visible
        // at once, without sliding in.
        bottomNav.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bottomNav.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rvItemList.setMargins(bottom = bottomNav.height)
            }
        })
        bottomNavLayout.visibility = View.VISIBLE
    }

    override fun setFomoEnabled(enabled: Boolean) {
        fomoEnabled = enabled
    }

    override fun stopTracking() {
        // Cancels any running refresh and clears the flag, so a later re-attach does not restart
        // it.
        refreshHelper?.cancel()

        listening = false
    }

    override fun startTracking() {
        listening = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (listening) {
            // The refresher is reused across attaches and started with this view on each attach
            // while tracking.
            if (refreshHelper == null) {
                refreshHelper = ItemPageRefresher(context)
            }
            refreshHelper!!.start(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This cancel pairs with the start in onAttachedToWindow and does not depend on the
        // tracking flag.
        refreshHelper?.cancel()
    }

    override fun showMandatedChargeAlert(onPositiveClick: () -> Unit) {
        val builder = AlertDialogBuilder(context as ItemViewActivity)
        builder.setTitle(R.string.item_view_packaging_additional_mandated_charge_alert_title)
        builder.setMessage(R.string.item_view_packaging_additional_mandated_charge_alert_description)
        builder.setPositiveButtonText(R.string.item_view_directions_packaging_alert_btn_text)
        builder.setPositiveListener(onPositiveClick)
        builder.setNegativeButtonText(android.R.string.cancel)
        builder.show()
    }

    override fun showAdditionalChargeAlert(onPositiveClick: () -> Unit) {
        val builder = AlertDialogBuilder(context as ItemViewActivity)
        builder.setTitle(R.string.item_view_packaging_additional_charge_alert_title)
        builder.setMessage(R.string.item_view_packaging_additional_charge_alert_description)
        builder.setPositiveButtonText(R.string.item_view_directions_packaging_alert_btn_text)
        builder.setPositiveListener(onPositiveClick)
        builder.setNegativeButtonText(android.R.string.cancel)
        builder.show()
    }

    override fun showMessage(message: Int, duration: Int) {
        messageBar.show(message, duration)
    }

    override fun openItemDetail(item: Item, provider: String?) {
        (ItemDetailView.REGISTRY.create(context) as ItemDetailView).run {
            // Opens in DetailMode.DETAIL and passes the provider on.
            open(item, DetailMode.DETAIL, null, 0, 0, provider)
        }
    }

    override fun populateViews() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        // Clicks on module entries go to the presenter; the cast treats each clicked DiscoverItem
        // as an Item and throws ClassCastException otherwise.
        adapter = ModulesAdapter(item) { clickedItem: DiscoverItem -> presenter.onItemClicked(clickedItem as Item) }
        adapter.items.clear()
        adapter.items.addAll(modules)
        rvItemList.layoutManager = layoutManager
        rvItemList.adapter = adapter
        AppUtils.loadImage(activity, item.information.coverPicture.currentUrl, coverImage)
        AppUtils.loadLogo(activity, item.logoPicture.currentUrl, ivStoreLogo)
        tvStoreNameTop.text = item.store.storeNameAndBranch

        // The bottom status bar gets its text and background only for available items.
        if (AppUtils.isAvailable(item)) {
            bottomStatus.text = AppUtils.getStatusText(context, item)
            bottomStatus.background = AppUtils.getStatusBackground(context, item)
        }

        tvPrice.text = PriceFormatter.format(item.information.displayPrice)
        setOldPrice(item)

        // A pickup on a later day shows its time instead of the usual status
        status.text = if (item.pickupInterval.intervalStart != null && !ItemUtils.isToday(item.pickupInterval.intervalStart)) {
            context.getString(R.string.discover_bucket_collection_in_certain_date)
                    .format(ItemUtils.formatTime(ItemUtils.parseDate(item.pickupInterval.intervalStart)))
        } else {
            AppUtils.getStatusText(context, item)
        }
        status.background = AppUtils.getStatusBackground(context, item)
        // Pads the status by 8 dp on the sides and 4 dp on top and bottom.
        status.setPadding(AppUtils.dpToPx(8), AppUtils.dpToPx(4), AppUtils.dpToPx(8), AppUtils.dpToPx(4))

        (if (AppUtils.isAvailable(item)) 1f else 0.4f).also {
            coverImage.alpha = it
        }
        (if (AppUtils.isAvailable(item)) 1f else 0.4f).also {
            coverImageGradient.alpha = it
        }

        val pickupTime = ItemUtils.formatPickupTime(context, item.pickupInterval, item.itemState, false)
        storeName.text = item.store.storeNameAndBranch ?: ""

        val starImage = ImageSpan(context, R.drawable.star_selected_small, ImageSpan.ALIGN_BASELINE)

        // A name equal to the store name is handled like a missing one.
        if (!AppUtils.isNullOrEmpty(item.information.name) && item.store.storeName != item.information.name) {
            if (FeatureToggles.isRatingEnabled() && item.information.averageOverallRating != null) {
                // Four spaces separate the name from the rating, and the star replaces the third
                // one. For example, "Bread" (length 5) gives "Bread    4.5" with the star at index
                // 7, which leaves two spaces before it and one after. DecimalFormat("#.0") keeps
                // one decimal and drops a leading zero, so 0.5 shows as ".5".
                itemName.text = item.information.name + "    " + DecimalFormat("#.0").format(item.information.averageOverallRating!!.rating)
                itemName.text = SpannableString(itemName.text).also {
                    it.setSpan(starImage, item.information.name!!.length + 2, item.information.name!!.length + 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                itemName.text = item.information.name
            }
        } else {
            // Without a name, the field shows only the rating; it is hidden when ratings are
            // turned off or the item has no rating.
            if (FeatureToggles.isRatingEnabled()) {
                if (item.information.averageOverallRating != null) {
                    itemName.text = "  " + DecimalFormat("#.0").format(item.information.averageOverallRating!!.rating)
                    itemName.text = SpannableString(itemName.text).also {
                        // The star replaces the first of the two leading spaces.
                        it.setSpan(starImage, 0, 1, 0)
                    }
                } else {
                    itemName.visibility = View.GONE
                }
            } else {
                itemName.visibility = View.GONE
            }
        }

        pickupTime.also {
            this.pickupTime.text = it
        }

        val builder = StringBuilder()

        // Spoken summary for screen readers; each "... " adds a pause between store, name, status,
        // pickup time, sale price and regular value.
        builder.append(item.store.storeNameAndBranch + "... ")
                .append(item.information.name + "... ")
                .append(AppUtils.getStatusText(context, item)).append("... ")
                .append(ItemUtils.formatPickupTime(context, item.pickupInterval, item.itemState, false)).append("... ")
                .append(context.getString(R.string.voice_over_sale_price).format(PriceFormatter.format(item.information.displayPrice)) + "... ")
                .append(context.getString(R.string.voice_over_regular_value).format(PriceFormatter.format(item.information.displayValue)) + "... ").toString()

        Log.d("ItemViewPresenter", "builder: $builder")

        itemInfo.contentDescription = builder.toString()

        // After 2 s, focus moves to itemInfo and the summary is announced.
        Handler().postDelayed({
            itemInfo.requestFocus()
            itemInfo.announceForAccessibility(itemInfo.contentDescription)
        }, 2000)
    }

    private fun animateBottomStatus(show: Boolean) {
        // Animates between 0 and the bar's current height: up to the height when showing, back to
        // 0 when hiding. Each frame goes to BottomStatusUpdateListener along with this view and
        // the animator.
        ValueAnimator.ofFloat(if (show) 0f else bottomStatus.height.toFloat(), if (show) bottomStatus.height.toFloat() else 0f).run {
            addUpdateListener(BottomStatusUpdateListener(this@ItemView, this))

            duration = 250
            start()
        }

        bottomStatusShown = show
    }

    /**
     * Runs as the end action of the fade-in, so the hide starts only once the tooltip is fully
     * shown.
     */
    class TooltipHider(private val favoriteTooltip: View) : Runnable {

        override fun run() {
            val animator = favoriteTooltip.animate()
            // The tooltip stays for 3 s, then fades out over 400 ms while rising 40 px, and is
            // gone at the end.
            animator.setDuration(400).alpha(0f).translationY(-40f).setStartDelay(3000)
            animator.withEndAction { favoriteTooltip.visibility = View.GONE }
            animator.start()
        }
    }

    /**
     * Chooses the action by the type code; as a nested class it can reach ItemView's private
     * activity and presenter.
     */
    class ClickListener(private val type: Int, private val view: ItemView) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    // Tracking stops before leaving, so the refresher is cancelled and a re-attach
                    // does not restart it.
                    view.stopTracking()
                    view.activity.onBackPressed()
                }
                1 -> view.presenter.onFavoriteClicked()
                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        private const val timeFormat = "%02d:%02d"
    }
}
