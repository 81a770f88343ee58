/*
 * Lists ModuleItem blocks. For each row it inflates item_view_module, sets the title from a string
 * resource and sets the text as given. The items list is public and mutable with no setter, so
 * whoever changes it must also notify the adapter.
 */
package app.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.itemview.modules.ModuleItem
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

/** The item page's blocks, each a title and a text. */
class ModulesAdapter(private val item: Item, private val onItemClick: (DiscoverItem) -> Unit) :
    RecyclerView.Adapter<ModulesAdapter.ModuleHolder>() {

    val items: MutableList<ModuleItem> = ArrayList()

    class ModuleHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ModuleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_module, parent, false))

    override fun onBindViewHolder(holder: ModuleHolder, position: Int) {
        // title is a string resource id, which is why setText(Int) is used. text is set as a plain
        // string.
        holder.itemView.findViewById<TextView>(R.id.tvModuleTitle).setText(items[position].title)
        holder.itemView.findViewById<TextView>(R.id.tvModuleText).text = items[position].text
    }

    /**
     * The count is simply the list size, so an empty list shows no rows.
     */
    override fun getItemCount() = items.size
}
