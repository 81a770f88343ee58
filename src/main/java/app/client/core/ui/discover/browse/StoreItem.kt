/*
 * Wraps a store, which may be null, as a FastAdapter row drawn by a SupermarketItemView built in
 * code. Binding hands the store to that view.
 */
package app.client.core.ui.discover.browse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.discover.view.SupermarketItemView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import com.mikepenz.fastadapter.items.AbstractItem

/** A store row in a whole bucket: the supermarket card. */
class StoreItem(val store: StoreInformation?) : AbstractItem<StoreItem.Holder>() {

    override val type: Int
        get() = R.id.browse_store_item

    override val layoutRes: Int
        get() = R.layout.discover_supermarket_view

    /**
     * Overriding createView builds the card in code, so layoutRes is not inflated for this row.
     */
    override fun createView(ctx: Context, parent: ViewGroup?): View = SupermarketItemView(ctx)

    override fun getViewHolder(v: View) = Holder(v)

    override fun bindView(holder: Holder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        (holder.itemView as SupermarketItemView).item = store
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
