/*
 * Binds a store's items into RecyclerView rows showing picture, name, pickup or status text, price
 * and stock badge, and opens the item screen on tap. Callers fill items and soldOutPosition, and
 * each bind resets the recycled row before styling it. Available items get dark text and the first
 * row an extra heading; unavailable items get gray text, and the row at soldOutPosition gets a
 * sold-out heading. A tap launches ItemViewActivity for a result only when the device is
 * connected.
 */
package app.store.preview

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.ItemUtils
import app.util.PriceFormatter
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import kotlinx.android.synthetic.main.store_preview_item_list.view.*

class StorePreviewAdapter(val activity: Activity) : RecyclerView.Adapter<StorePreviewAdapter.StoreItemViewHolder>() {
    val items by lazy { ArrayList<Item>() }
    // -1 matches no adapter position, so no sold-out heading appears until a real index is set.
    var soldOutPosition = -1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StoreItemViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        holder.apply {
            itemView.apply {
                AppUtils.clear(logo)
                when {
                    AppUtils.isUrlEmpty(item.information.coverPicture.currentUrl) -> logo.setImageResource(android.R.color.transparent)
                    else -> AppUtils.loadImage(activity, item.information.coverPicture.currentUrl, logo)
                }

                // Views are recycled, so header and border are reset on every bind; otherwise a
                // row could keep a heading or a hidden border from an earlier item.
                header.visibility = View.GONE
                border.visibility = View.VISIBLE
                if (!item.information.name.isNullOrEmpty()) {
                    itemName.text = item.information.name
                    itemName.visibility = View.VISIBLE
                } else itemName.visibility = View.GONE

                val itemInfoText =
                    ItemUtils.getPickupText(itemView.context, item.pickupInterval, item.itemState, false)
                // Sold-out and sales-ended items show status text instead of the pickup text
                // computed above.
                itemInfo.text = if (item.itemState == ItemState.SOLD_OUT || item.itemState == ItemState.SALES_ENDED) {
                    AppUtils.getStatusText(activity, item)
                } else {
                    itemInfoText
                }

                itemPrice.text = PriceFormatter.format(item.information.displayPrice, 1)

                if (AppUtils.isAvailable(item)) {
                    itemName.setTextColor(ContextCompat.getColor(itemView.context, android.R.color.black))
                    itemPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.brand_green_dark))
                    // Only an available item at position 0 gets this heading; an unavailable first
                    // item gets none.
                    if (position == 0) {
                        header.visibility = View.VISIBLE
                        header.apply {
                            text = context.getString(R.string.store_view_more_from_this_store_title)
                        }
                    }
                } else {
                    itemName.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                    itemPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                }

                // The last row drops its divider border.
                if (position == itemCount - 1) {
                    border.visibility = View.GONE
                }

                // Checked last, so if soldOutPosition is 0 its title replaces the one set for an
                // available first row.
                if (position == soldOutPosition) {
                    header.visibility = View.VISIBLE
                    header.apply {
                        text = context.getString(R.string.store_view_more_sold_out_from_this_store_title)
                    }
                }

                itemView.setOnClickListener(holder)
                val (start, end) = item.pickupInterval
                // The stock badge appears when the pickup interval lacks a start or end, or when
                // ItemUtils.isIntervalPast reports the start as past; otherwise it is hidden,
                // which also resets recycled rows.
                if (start == null || end == null || ItemUtils.isIntervalPast(start)) {
                    stockIcon.visibility = View.VISIBLE
                    stockIcon.text = AppUtils.getStockText(itemView.context, item)
                    stockIcon.background = AppUtils.getStockBackground(itemView.context, item)
                } else {
                    stockIcon.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.store_preview_item_list, parent, false)
        return StoreItemViewHolder(view)
    }

    inner class StoreItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Set on each bind so clicks act on the item currently shown in this row.
         */
        var item: Item? = null

        override fun onClick(v: View) {
            // Taps do nothing when no item is bound, when it has no id, or when the device is
            // offline.
            val item = item ?: return
            val itemId = item.information?.itemId ?: return

            if (AppUtils.isConnected(itemView.context)) {
                val intent = Intent(activity, ItemViewActivity::class.java)
                intent.putExtra("item_id", itemId)
                intent.putExtra("enter_from", "map")
                intent.putExtra("bucketId", null as String?)
                activity.startActivityForResult(intent, 701)
                activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
        }
    }
}
