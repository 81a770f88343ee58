/*
 * Views that implement it receive the item, its blocks, the button and favourite state, alerts
 * carrying callbacks, and the start and stop of tracking.
 */
package app.itemview

import app.itemview.modules.ModuleItem
import com.app.tgtg.model.remote.item.response.Item

/** What the item page's presenter asks of its view. */
interface ItemViewContract {
    /**
     * ItemViewPresenter calls this first in its constructor, before any other view call.
     */
    fun setPresenter(presenter: ItemViewPresenter)
    /**
     * The presenter calls this together with setFomoEnabled and startTracking, inside its
     * first-show branch.
     */
    fun setupSlideInListener()
    fun setupClickListeners()
    fun addModule(module: ModuleItem?, position: Int)
    fun setPositiveButton(text: String, enable: Boolean)
    fun setInfoExpanded(expanded: Boolean)
    /**
     * The callback is the guarded action; the presenter passes opening the checkout.
     */
    fun showPackagingAlert(onClick: () -> Unit)
    fun setItem(item: Item)
    fun setNewLabel(isNewItem: Boolean)
    fun setIsFavorite(isFavorite: Boolean)
    fun setFavoriteResult(id: String, isFavorite: Boolean)
    fun setFavoriteTooltipVisible(visible: Boolean)
    fun setModules(modules: ArrayList<ModuleItem>)
    fun showBottomNav()
    fun setFomoEnabled(enabled: Boolean)
    fun stopTracking()
    fun startTracking()
    fun showMandatedChargeAlert(onPositiveClick: () -> Unit)
    fun showAdditionalChargeAlert(onPositiveClick: () -> Unit)
    fun showMessage(message: Int, duration: Int)
    fun openItemDetail(item: Item, provider: String?)
    /**
     * The presenter calls this right after setItem and setModules on every show.
     */
    fun populateViews()
}
