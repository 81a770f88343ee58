/*
 * Lists we-care items. Each row shows the store and item name and reports taps to onItemClick, and
 * one extra footer row sits at the end while footerVisible is true.
 */
package app.core.common.ui.wecare.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

// The we-care items, then a loading footer while footerVisible.
class WeCareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Item>()
    var footerVisible = false
    var onItemClick: Consumer<Item>? = null

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Example: 10 items with the footer on gives 11 rows, the last being the footer. The owner
     * must call a notify method after changing items or footerVisible.
     */
    override fun getItemCount(): Int = items.size + if (footerVisible) 1 else 0

    /**
     * Layout resource ids double as view types, so onCreateViewHolder inflates the type directly.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) R.layout.wecare_item else R.layout.wecare_footer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= items.size) return
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.weCareStoreName).text = item.store.storeNameAndBranch
        holder.itemView.findViewById<TextView>(R.id.weCareItemName).text = item.information.name
        holder.itemView.setOnClickListener { onItemClick?.accept(item) }
    }
}
