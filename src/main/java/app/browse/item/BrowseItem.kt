/*
 * Renders one Item as a FastAdapter list row in list_item_view. It fills the cover image, logo,
 * names, pickup text, price, badges and accessibility text, and wires the favorite icon to a
 * FavoriteClickListener. All the work happens in bindView on every bind. Each optional view has
 * its visibility set on both branches, because the holder's view is recycled between rows. When
 * item is null, only the selection state is applied and every other view keeps what it last
 * showed.
 */
package app.browse.item

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils as ViewUtils
import app.util.AppUtils
import app.util.ItemUtils
import app.util.PriceFormatter
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.mikepenz.fastadapter.ClickListener
import com.mikepenz.fastadapter.IClickable
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Implementing IClickable lets FastAdapter read the two click listener properties declared below,
 * which both start as null.
 */
open class BrowseItem(val item: Item?, val onFavoriteChanged: (Item) -> Unit) : AbstractItem<BrowseItem.BrowseItemHolder>(), IClickable<BrowseItem> {

    /**
     * Uses a view id resource as the row's type constant, so the adapter can tell these rows apart
     * from other item kinds when choosing a holder.
     */
    override val type: Int
        get() = R.id.browse_list_item

    override val layoutRes: Int
        get() = R.layout.list_item_view

    /**
     * Wraps the view inflated from layoutRes; the holder keeps no cached child views.
     */
    override fun getViewHolder(v: View): BrowseItemHolder = BrowseItemHolder(v)

    override var onPreItemClickListener: ClickListener<BrowseItem>? = null
    override var onItemClickListener: ClickListener<BrowseItem>? = null


    /**
     * Payloads are ignored, so every bind is a full rebind of every child view.
     */
    override fun bindView(holder: BrowseItemHolder, payloads: List<Any>) {
        with(holder) {
            // Mirrors FastAdapter's selection flag onto the root view so selector drawables can
            // react to it.
            view.isSelected = this@BrowseItem.isSelected

            item?.let { item ->
                // Load store cover image
                val imageUrl = item.information.coverPicture.currentUrl
                // Cleared before loading because the view may still hold the picture of the item
                // it was last bound to.
                AppUtils.clearImage(view.findViewById<ImageView>(R.id.ivStoreCoverImage))
                // Requires the row's context to be an Activity; any other context type makes this
                // cast throw.
                AppUtils.setImage(
                    view.context as Activity,
                    imageUrl,
                    view.findViewById<ImageView>(R.id.ivStoreCoverImage)
                )

                // Load store logo
                val logoUrl = item.logoPicture.currentUrl
                AppUtils.clearImage(view.findViewById<ImageView>(R.id.ivStoreLogo))
                AppUtils.setLogoImage(
                    view.findViewById<ImageView>(R.id.ivStoreLogo).context as Activity,
                    logoUrl,
                    view.findViewById<ImageView>(R.id.ivStoreLogo)
                )

                // Load store name
                if (AppUtils.isTextEmpty(item.store.storeNameAndBranch)) view.findViewById<TextView>(
                    R.id.storeName
                ).visibility = View.GONE
                else {
                    // A store name that AppUtils.isTextEmpty accepts hides the view; any other
                    // value is shown and made visible again, undoing an earlier GONE.
                    view.findViewById<TextView>(R.id.storeName).text = item.store.storeNameAndBranch
                    view.findViewById<TextView>(R.id.storeName).visibility = View.VISIBLE
                }

                // Load item name
                if (AppUtils.isTextEmpty(item.information.name)) view.findViewById<TextView>(
                    R.id.itemName
                ).visibility = View.GONE
                else {
                    // Same hide-or-show rule as the store name, applied to the item name.
                    view.findViewById<TextView>(R.id.itemName).text = item.information.name
                    view.findViewById<TextView>(R.id.itemName).visibility = View.VISIBLE
                }

                val pickupInterval = item.pickupInterval
                val distance = item.distance
                val itemState = item.itemState

                // Load pickup times
                view.findViewById<TextView>(R.id.tvPickupTimes).apply {
                    visibility = View.VISIBLE
                    // The pickup line combines distance, pickup interval and item state, so all
                    // three values are read once above.
                    text = AppUtils.getPickupText(view.context, distance, pickupInterval, itemState)
                    context.let {
                        // The text is dark gray when ItemUtils.isHoliday is true for the interval
                        // start, and brand green otherwise.
                        setTextColor(
                            ContextCompat.getColor(
                                it,
                                if (ItemUtils.isHoliday(pickupInterval.intervalStart)) R.color.dark_gray else R.color.brand_green_dark
                            )
                        )
                    }
                }

                // Load price
                view.findViewById<TextView>(R.id.tvPrice).text =
                    PriceFormatter.formatPrice(item.information.displayPrice, 1)

                // Load favorite icon
                val isFavorite = item.favorite
                // Only the icon is chosen here; the state changes through the click listener
                // attached further down.
                view.findViewById<ImageView>(R.id.ivFavorite).setImageResource(if (isFavorite) R.drawable.ic_icons_heart_active else R.drawable.ic_icons_heart_inactive)

                // Load stock badge image
                view.findViewById<ImageView>(R.id.tvStockImage).visibility =
                    if (item.isLastChange) View.VISIBLE else View.GONE

                // Load stock badge description
                if (item.pickupInterval.intervalStart == null || ItemUtils.isHoliday(
                        item.pickupInterval.intervalStart
                    )
                ) {
                    // Used when the pickup start is missing or ItemUtils.isHoliday is true for it.
                    // The badge then shows AppUtils.getLeftState text instead of a date.
                    view.findViewById<TextView>(R.id.tvStockText).text = AppUtils.getLeftState(view.context, item, false)
                } else {
                    // Otherwise the parsed and formatted start date is put into the
                    // discover_bucket_collection_in_certain_date template.
                    view.findViewById<TextView>(R.id.tvStockText).text =
                        String.format(
                            view.context.getString(R.string.discover_bucket_collection_in_certain_date),
                            ItemUtils.formatDate(
                                ItemUtils.parseDate(item.pickupInterval.intervalStart)
                            )
                        )
                }

                // Load stock badge layout
                view.findViewById<LinearLayout>(R.id.stockLayout).background =
                    AppUtils.getStockLayout(view.context, item, false, false, 8)

                // Load new badge
                val itemIsNew = item.itemIsNew
                // The "new" badge follows the itemIsNew flag alone.
                view.findViewById<TextView>(R.id.tvNew).visibility =
                    if (itemIsNew) View.VISIBLE else View.GONE

                // Load old price
                item.information.displayValue?.let {
                    // A null displayValue or one with zero minor units hides the old price. Any
                    // other value is shown struck through, for example 1500 minor units.
                    if (it.minorUnits == 0) {
                        view.findViewById<TextView>(R.id.tvOldPrice).visibility = View.GONE
                    } else {
                        view.findViewById<TextView>(R.id.tvOldPrice).run {
                            text = PriceFormatter.formatPrice(item.information.displayValue, 1)
                            // Strike-through is ORed into the existing flags, so other paint flags
                            // on the view are kept.
                            paintFlags =
                                paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            visibility = View.VISIBLE
                        }
                    }
                } ?: run {
                    view.findViewById<TextView>(R.id.tvOldPrice).visibility =
                        View.GONE
                }

                // Load bucket mode
                view.findViewById<ImageView>(R.id.ivStoreCoverImage).alpha =
                    if (AppUtils.isOpen(item)) 1.0f else 0.4f
                // A closed item, as judged by AppUtils.isOpen, dims both the cover and its
                // gradient overlay to 40% opacity; an open item stays fully opaque.
                view.findViewById<LinearLayout>(R.id.gradient).alpha = if (AppUtils.isOpen(item)) 1.0f else 0.4f

                // Add favorite click listener
                ViewUtils.setFavoriteClickListener(
                    view.findViewById<ImageView>(R.id.ivFavorite),
                    FavoriteClickListener(this@BrowseItem, this)
                )

                // Builds one screen-reader string from store, item name, stock, pickup text,
                // distance, sale price and regular value, joined by "... " pauses. The regular
                // value is included even when the old price view is hidden.
                view.contentDescription =
                    item.store.storeNameAndBranch + "... " + item.information.name + "... " + AppUtils.getLeftStateDescription(
                        view.context,
                        item,
                        false,
                        4
                    ) + "... " + ItemUtils.getDisplayText(
                        view.context,
                        item.pickupInterval,
                        item.itemState,
                        false
                    ) + "... " + PriceFormatter.formatDistance(item.distance) + "... " + String.format(
                        view.context.getString(R.string.voice_over_sale_price),
                        PriceFormatter.formatPrice(item.information.displayPrice, 1)
                    ) + "... " + String.format(
                        view.context.getString(R.string.voice_over_regular_value),
                        PriceFormatter.formatPrice(item.information.displayValue, 1)
                    ) + "... "
            }
        }
    }

    /**
     * Exposes the root view; every child is looked up with findViewById on each bind.
     */
    class BrowseItemHolder(val view: View) : RecyclerView.ViewHolder(view)
}
