/*
 * Drives the item page. On construction it registers with the view, draws any item it was handed,
 * and then loads the server's copy through ItemViewModel in a coroutine launched from the
 * activity. Each show pushes the item, its blocks and the button state to the view, while the
 * countdown, slide-in listener and tracking are set up in the first-show branch. Buying passes
 * through an alert chosen by packaging option before the checkout sheet opens. The favourite
 * button sends the opposite state and keeps the server's answer.
 */
package app.itemview

import app.core.base.screens.itemview.ItemViewTracker
import app.itemview.modules.ModuleItem
import app.util.AppUtils
import app.util.ItemUtils
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.PackagingOptions
import kotlinx.coroutines.launch

/**
 * The item page: shows the item it was opened with and then the server's current copy (or only the
 * server's, when opened with an id), toggles the favourite and opens the checkout sheet.
 */
class ItemViewPresenter(
    itemView: ItemView,
    private val model: ItemViewModel,
    private val activity: ItemViewActivity,
    private var item: Item?,
    private val tracker: ItemViewTracker,
    private val itemId: String?,
    private val fromScreen: String?,
    private val deeplinkId: String?,
    private val bucketId: String?
) {
    /**
     * The same object as itemView, used through the contract the presenter calls.
     */
    val view: ItemViewContract = itemView

    /** Set once the page has been shown, so coming back to it (after checkout) loads the item again. */
    var shouldRefresh = false

    /**
     * Order matters: the view gets its presenter before any set call, the handed item is drawn at
     * once, and the server load starts last.
     */
    init {
        view.setPresenter(this)
        item?.let { show(it, true) }
        refresh()
    }

    fun refresh() {
        activity.launch {
            try {
                // The id falls back from the shown item's id to itemId and then to deeplinkId. For
                // example, a deep link with neither an item nor an itemId loads by deeplinkId.
                val loaded = model.getItem(item?.information?.itemId ?: itemId ?: deeplinkId)
                // first is true when nothing was shown yet. The one-time setup therefore runs
                // once, whether the page opened with an item or with an id.
                show(loaded, item == null)
            } catch (e: Exception) {
                // A failed load goes to AppUtils.showError, and any item already shown stays on
                // screen.
                AppUtils.showError(activity, e)
            }
        }
    }

    private fun show(item: Item, first: Boolean) {
        // Stored first, so later clicks and refreshes work on the newest copy.
        this.item = item
        view.setItem(item)
        view.setModules(modules(item))
        view.populateViews()
        view.setNewLabel(item.itemIsNew)
        view.setIsFavorite(item.favorite)
        // The label and the enabled flag both follow AppUtils.isAvailable: reserve and enabled, or
        // sold out and disabled.
        view.setPositiveButton(activity.getString(if (AppUtils.isAvailable(item)) R.string.item_view_reserve else R.string.item_view_sold_out), AppUtils.isAvailable(item))
        view.setupClickListeners()
        if (first) {
            // The countdown is on when a purchase end exists, time remains before it, and the item
            // is available. For example, a sold-out item with time left gets none.
            view.setFomoEnabled(item.purchaseEnd != null && ItemUtils.getRemainingMillis(item.purchaseEnd) > 0 && AppUtils.isAvailable(item))
            view.setupSlideInListener()
            view.startTracking()
        }
    }

    /**
     * A block is added only for a non-null field, description before store. An item with neither
     * field gives an empty list.
     */
    private fun modules(item: Item): ArrayList<ModuleItem> {
        val modules = ArrayList<ModuleItem>()
        item.information.description?.let { modules.add(ModuleItem(R.string.item_view_module_description, it)) }
        item.store.storeNameAndBranch?.let { modules.add(ModuleItem(R.string.item_view_module_store, it)) }
        return modules
    }

    /** Buy: the packaging alert the item asks for first, then the checkout sheet. */
    fun onPickupNowClicked() {
        val item = item ?: return
        // Each bag option has its own alert, whose positive action opens the checkout. Any other
        // option opens the checkout directly.
        when (item.information.packagingOption) {
            PackagingOptions.MUST_BRING_BAG -> view.showPackagingAlert { openCheckout(item) }
            PackagingOptions.BAG_ADDITIONAL_CHARGE -> view.showAdditionalChargeAlert { openCheckout(item) }
            PackagingOptions.BAG_MANDATED_CHARGE -> view.showMandatedChargeAlert { openCheckout(item) }
            else -> openCheckout(item)
        }
    }

    private fun openCheckout(item: Item) {
        // In the shown code, this is where the flag turns true, just before the sheet is shown.
        shouldRefresh = true
        EmbeddedCheckoutFragment.newInstance(item, fromScreen, RETURN_URL, true)
            .show(activity.supportFragmentManager, "CHECKOUT")
    }

    fun onItemClicked(item: Item) {
        // Starts a new item page for the tapped item, with the item, its id and this page's
        // fromScreen as extras.
        activity.startActivity(android.content.Intent(activity, ItemViewActivity::class.java)
            .putExtra("item", item).putExtra("item_id", item.information.itemId).putExtra("enter_from", fromScreen))
    }

    fun onFavoriteClicked() {
        val item = item ?: return
        activity.launch {
            try {
                // Sends the negation of the current flag but stores the flag the server returns,
                // so the server decides the final state.
                item.favorite = model.setFavorite(item, !item.favorite).favorite
                view.setIsFavorite(item.favorite)
                // The view gets both the new flag and the id of the item it belongs to.
                view.setFavoriteResult(item.information.itemId!!, item.favorite)
            } catch (e: Exception) {
                AppUtils.showError(activity, e)
            }
        }
    }

    private companion object {
        /** Where the payment provider sends the shopper back to: this page (see the manifest). */
        const val RETURN_URL = "adyencheckout://com.app.tgtg.itemview"
    }
}
