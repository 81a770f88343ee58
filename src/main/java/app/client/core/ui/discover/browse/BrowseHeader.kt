/*
 * Provides a FastAdapter row that shows a string resource in a TextView, with an optional start
 * icon.
 */
package app.client.core.ui.discover.browse

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.mikepenz.fastadapter.items.AbstractItem

/** A text row in a whole bucket (its header, the favourite quick tip), with an optional icon. */
class BrowseHeader(val title: Int, val icon: Int? = null) : AbstractItem<BrowseHeader.Holder>() {

    /**
     * The type id keeps these rows apart from other item kinds in the same list.
     */
    override val type: Int
        get() = R.id.browse_header

    override val layoutRes: Int
        get() = R.layout.browse_header

    override fun getViewHolder(v: View) = Holder(v)

    override fun bindView(holder: Holder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        (holder.itemView as TextView).apply {
            setText(title)
            // A null icon passes 0, which clears any drawable left on a recycled view by an
            // earlier header that had an icon.
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon ?: 0, 0, 0, 0)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
