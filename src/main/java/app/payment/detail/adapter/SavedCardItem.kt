/*
 * Shows one saved payment method in a FastAdapter list. The item inflates item_saved_card, and the
 * holder caches the title, the favorite icon and the delete view. bindView copies the selection
 * state and the last four digits into the row, while PaymentMethodClickHandler hooks the delete
 * view to ask for removal.
 */
package app.payment.detail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.mikepenz.fastadapter.items.AbstractItem

class SavedCardItem(val paymentOption: PaymentMethods) : AbstractItem<SavedCardItem.PaymentMethodViewHolder>() {

    override val layoutRes: Int
        get() = R.layout.item_saved_card
    /**
     * FastAdapter tells view types apart by this id, so all saved card rows share one holder type
     * and can be recycled for each other.
     */
    override val type: Int
        get() = R.id.credit_card_list_item_id

    class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val favIcon: ImageView = itemView.findViewById(R.id.favIcon)
        val deleteView: TextView = itemView.findViewById(R.id.tvDelete)
    }

    override fun getViewHolder(v: View): PaymentMethodViewHolder {
        return PaymentMethodViewHolder(v)
    }

    override fun bindView(holder: PaymentMethodViewHolder, payloads: List<Any>) {
        // The selection is mirrored on the row view so that selector backgrounds can react to it.
        holder.itemView.isSelected = isSelected
        // The title is set only when both type and last four digits exist; otherwise it is cleared.
        if (null != paymentOption.paymentType && null != paymentOption.lastFourDigits) {
            holder.titleView.text = paymentOption.lastFourDigits
        } else {
            holder.titleView.text = null
        }
    }

}
