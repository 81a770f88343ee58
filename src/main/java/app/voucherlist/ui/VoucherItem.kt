/*
 * List item that binds one Voucher to the item_voucher layout. The adapter creates a
 * VoucherViewHolder through getViewHolder and then calls bindView, which sets the title and
 * selection state and styles the row by the voucher's state.
 */
package app.voucherlist.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.voucher.Voucher
import com.app.tgtg.model.remote.voucher.VoucherState
import com.mikepenz.fastadapter.items.AbstractItem

class VoucherItem(val voucher: Voucher) : AbstractItem<RecyclerView.ViewHolder>() {

    /**
     * The adapter uses this id to tell item kinds apart when it recycles view holders.
     */
    override val type: Int get() {
        return R.id.voucher_list_item_id
    }

    override val layoutRes: Int get() {
        return R.layout.item_voucher
    }

    override fun getViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return VoucherViewHolder(view)
    }

    override fun bindView(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, payloads: List<Any>) {
        // The cast assumes the holder was created by getViewHolder for this item.
        val viewHolder = holder as VoucherViewHolder

        viewHolder.itemView.isSelected = isSelected
        viewHolder.titleView.text = voucher.name

        val context = viewHolder.rootView.context
        // Active vouchers get a black icon tint, and vouchers in any other state get the dark
        // brand green.
        ImageViewCompat.setImageTintList(viewHolder.favIconView,
            AppCompatResources.getColorStateList(context, if (voucher.state == VoucherState.ACTIVE)
                android.R.color.black else
                R.color.brand_green_dark)
        )

        // Non-active vouchers are dimmed to 70% opacity. The alpha is set on every bind because a
        // recycled row keeps the value from its last voucher.
        viewHolder.rootView.alpha = if (voucher.state != VoucherState.ACTIVE) 0.7f else 1f
    }

    class VoucherViewHolder(voucherItemView: View) : RecyclerView.ViewHolder(voucherItemView) {
        val rootView: View = voucherItemView
        val titleView: TextView = voucherItemView.findViewById(R.id.tvTitle)
        val favIconView: ImageView = rootView.findViewById(R.id.favIcon)
    }
}
