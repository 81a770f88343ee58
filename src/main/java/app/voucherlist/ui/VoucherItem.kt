package app.voucherlist.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.voucher.Voucher
import com.app.tgtg.model.remote.voucher.VoucherState

/**
 * One list row per Voucher; the bound voucher is fixed at construction.
 */
class VoucherItem(val voucher: Voucher) : b.j.a.o.a() {

    /**
     * All voucher rows return the same id here, so they share one view type.
     */
    override fun getType(): Int {
        return R.id.voucher_list_item_id
    }

    override fun a(): Int {
        return R.layout.item_voucher
    }

    override fun o(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return VoucherViewHolder(view)
    }

    override fun e(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The cast assumes the holder was created by o() for this item.
        val viewHolder = holder as VoucherViewHolder

        viewHolder.itemView.isSelected = c
        viewHolder.titleView.text = voucher.name

        val context = viewHolder.rootView.context
        // Black for ACTIVE vouchers, brand_green_dark for every other state.
        l1.j.b.f.G(viewHolder.favIconView,
            l1.b.d.a.a.a(context, if (voucher.state == VoucherState.ACTIVE)
                android.R.color.black else
                R.color.brand_green_dark)
        )

        // Only non-active vouchers are dimmed, to 70% opacity.
        if (voucher.state != VoucherState.ACTIVE) {
            viewHolder.rootView.alpha = 0.7f
        }
    }

    class VoucherViewHolder(voucherItemView: View) : RecyclerView.ViewHolder(voucherItemView) {
        val rootView: View = voucherItemView
        val titleView: TextView = voucherItemView.findViewById(R.id.tvTitle)
        val favIconView: ImageView = rootView.findViewById(R.id.favIcon)
    }
}
