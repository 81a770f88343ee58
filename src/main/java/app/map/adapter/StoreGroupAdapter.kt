/*
 * Binds rows in the map's horizontal store list, where each position is a list of items. The logo,
 * store name and click target always come from the group's first item. Groups with more than one
 * item show a generic "various options" label, while single-item groups show the pickup text,
 * stock badge and item name. A tap while online opens a store bottom sheet for a group of several
 * items, or ItemViewActivity for a single one. Callers fill the list through getItemGroupList.
 */
package app.map.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.store.preview.BottomSheetForStoreForMapWindowCell
import app.util.AppUtils
import app.util.ItemUtils
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class StoreGroupAdapter : RecyclerView.Adapter<StoreGroupAdapter.StoreGroupHolder>() {

    /**
     * Callers mutate this list from outside. Every group must be non-empty, because binding and
     * clicking read index 0 without a check.
     */
    private val itemGroups: ArrayList<List<Item>> by lazy { arrayListOf<List<Item>>() }

    /**
     * Counts groups, not items, so a group of three items is still one row.
     */
    override fun getItemCount(): Int = itemGroups.size

    override fun onBindViewHolder(holder: StoreGroupHolder, position: Int) {
        val itemGroup = itemGroups[position]

        with(holder) {
            // The holder keeps the bound group so onClick acts on the row's current data rather
            // than whatever it was bound to before.
            items = null
            items = itemGroup

            with(itemView) {

                // load store logo
                AppUtils.clearImage(findViewById<ImageView>(R.id.logo))
                // The logo comes from the first item; the cast requires an Activity context.
                AppUtils.setLogoImage(
                    (context as Activity),
                    itemGroup[0].logoPicture.currentUrl,
                    itemView.findViewById<ImageView>(R.id.logo)
                )

                with(itemView.findViewById<TextView>(R.id.storeName)) {

                    text = itemGroup[0].store.storeNameAndBranch

                    // For a group of more than one item, the pickup text and stock badge are
                    // hidden and the item name view shows a generic label instead.
                    if (itemGroup.size > 1) {
                        itemView.findViewById<TextView>(R.id.itemInfo).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.stockIcon).visibility = View.GONE

                        itemView.findViewById<TextView>(R.id.itemName).run {
                            text = context.getString(R.string.browse_map_various_options)
                            visibility = View.VISIBLE
                        }
                    } else {

                        // A single-item group shows that item's own details.
                        val item = itemGroup[0]

                        // load bucket description
                        itemView.findViewById<TextView>(R.id.itemInfo).visibility = View.VISIBLE
                        val bucketDescription =
                            ItemUtils.getDisplayText(
                                itemView.context,
                                item.pickupInterval,
                                item.itemState,
                                false
                            )
                        // The text is dark gray when the interval's start or end is missing, and
                        // black when both are present.
                        if (item.pickupInterval.intervalStart == null || item.pickupInterval.intervalEnd == null)
                            itemView.findViewById<TextView>(R.id.itemInfo)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.dark_gray
                                    )
                                )
                        else
                            itemView.findViewById<TextView>(R.id.itemInfo)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        android.R.color.black
                                    )
                                )

                        // The text is set after its color, whichever branch chose the color.
                        itemView.findViewById<TextView>(R.id.itemInfo).text = bucketDescription

                        // load stock badge
                        if (item.pickupInterval.intervalStart == null || item.pickupInterval.intervalEnd == null || ItemUtils.isHoliday(
                                item.pickupInterval.intervalStart
                            )
                        ) {
                            // The badge appears only when the interval is incomplete or
                            // ItemUtils.isHoliday is true for its start; a normal dated interval
                            // hides it.
                            itemView.findViewById<TextView>(R.id.stockIcon).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.stockIcon).text = AppUtils.getStockText(itemView.context, item)
                            itemView.findViewById<TextView>(R.id.stockIcon).background = AppUtils.getStockBackground(itemView.context, item)
                        } else itemView.findViewById<TextView>(R.id.stockIcon).visibility = View.GONE

                        // load item name
                        if (itemGroup[0].information.name.isNullOrEmpty()) itemView.findViewById<TextView>(
                            R.id.itemName
                        ).visibility = View.GONE
                        else {
                            // A null or empty item name hides the view; otherwise it is filled and
                            // made visible.
                            itemView.findViewById<TextView>(R.id.itemName).text = itemGroup[0].information.name
                            itemView.findViewById<TextView>(R.id.itemName).visibility = View.VISIBLE
                        }
                    }
                }
                // The holder itself is the click listener, reattached on every bind.
                setOnClickListener(holder)
            }
        }
    }

    inner class StoreGroupHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        /**
         * Set in onBindViewHolder; while it is null, clicks do nothing.
         */
        var items: List<Item>? = null

        /**
         * Clicks are ignored silently when there is no bound group or AppUtils.isOnline reports no
         * connection.
         */
        override fun onClick(v: View) {
            items?.let { it ->
                if (AppUtils.isOnline(itemView.context)) {

                    if (it.size > 1) {
                        // A group of several items opens a bottom sheet for the first item's
                        // store.
                        val store: StoreInformation = it[0].store
                        val storeSheet =
                            BottomSheetForStoreForMapWindowCell(
                                (itemView.context as Activity),
                                null,
                                store,
                                CoroutineScope(Dispatchers.IO)
                            )
                        storeSheet.show()
                    } else {
                        // Throws if the single item has no itemId.
                        val itemId = it[0].information.itemId!!
                        val intent = Intent((itemView.context as Activity), ItemViewActivity::class.java)
                        intent.putExtra("item_id", itemId)
                        intent.putExtra("enter_from", "map")
                        // The explicit String? cast makes Kotlin pick the String overload of
                        // putExtra, so bucketId is stored as a null string.
                        intent.putExtra("bucketId", null as String?)
                        (itemView.context as Activity).startActivityForResult(intent, 701)
                        ((itemView.context) as Activity).overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                }
            }
        }
    }

    /**
     * Visible to Java as getItemGroupList. It returns the live backing list, so callers change
     * rows directly and must notify the adapter themselves.
     */
    @JvmName("getItemGroupList")
    fun getItemGroups(): ArrayList<List<Item>> {
        return itemGroups
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the holder's view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreGroupHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.multiple_store_item_list_map, parent, false)

        return StoreGroupHolder(view)
    }
}
