/*
 * Lists the items plus one trailing unlock row: view type 0 is an item, type 1 is the last
 * position. Clicks go out through the nullable callbacks; a null callback makes its click do
 * nothing.
 */
package app.core.common.activities.more.profile.hiddenstores

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

/**
 * The unlocked stores' items, then a row to unlock another store. In mode 1 (editing) each item
 * shows its remove button.
 */
class HiddenStoresAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Item> = emptyList()
    var mode = 0
    var onRemoveClick: Consumer<Item>? = null
    var onItemClick: Consumer<Item>? = null
    var onUnlockClick: Runnable? = null

    /**
     * One more than items for the unlock row, so an empty list still shows it.
     */
    override fun getItemCount() = items.size + 1

    /**
     * Example: with 3 items, positions 0 to 2 are items and position 3 is the unlock row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.hidden_store_row else R.layout.hidden_store_unlock_row
        return object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The unlock row has no item fields, so binding stops after setting its click listener.
        if (position == items.size) {
            view.setOnClickListener { onUnlockClick?.run() }
            return
        }
        val item = items[position]
        view.findViewById<TextView>(R.id.tvHiddenStoreName).text = item.store.storeName
        view.findViewById<TextView>(R.id.tvHiddenItemName).text = item.information.name
        view.setOnClickListener { onItemClick?.accept(item) }
        view.findViewById<Button>(R.id.btnHiddenStoreRemove).apply {
            // mode is read at bind time, so after changing it the rows only redraw after a notify
            // call.
            visibility = if (mode == 1) View.VISIBLE else View.GONE
            setOnClickListener { onRemoveClick?.accept(item) }
        }
    }
}
