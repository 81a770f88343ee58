package app.core.common.screens.order

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.model.remote.Order

// One part of the order screen's list: makes its view and shows the order in it.
abstract class OrderDelegate {
    abstract fun createView(parent: ViewGroup): View

    open fun bind(view: View, order: Order?) {}
}

// The order screen's list: the delegates in the order the screen sets them, each its own view type.
class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var order: Order? = null
    val items: MutableList<OrderDelegate> = ArrayList()
    private val types = ArrayList<OrderDelegate>()

    fun setItems(items: List<OrderDelegate>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val delegate = items[position]
        if (delegate !in types) types.add(delegate)
        return types.indexOf(delegate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(types[viewType].createView(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bind(holder.itemView, order)
    }
}
