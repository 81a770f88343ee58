/*
 * Lists stores as SupermarketItemView rows under a single view type, binding stores[position] to
 * each row. Each holder registers itself once as its row's click listener, so a click reports
 * whichever store was last bound to that row.
 */
package app.discover.view

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation

class SupermarketListAdapter : RecyclerView.Adapter<SupermarketListAdapter.SupermarketViewHolder>() {

    val stores: MutableList<StoreInformation> = ArrayList()
    var query: String? = null
    var onStoreClickListener: Consumer<StoreInformation>? = null

    override fun getItemCount(): Int {
        return stores.size
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.discover_supermarket_view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupermarketViewHolder {
        return SupermarketViewHolder(SupermarketItemView(parent.context))
    }

    override fun onBindViewHolder(holder: SupermarketViewHolder, position: Int) {
        holder.storeView.item = stores[position]
    }

    inner class SupermarketViewHolder(val storeView: SupermarketItemView) :
        RecyclerView.ViewHolder(storeView), View.OnClickListener {

        init {
            storeView.setOnClickListener(this)
        }

        /**
         * With no network, a short toast is shown and the listener is not called. Otherwise the
         * listener gets the row's current item, and nothing happens when no listener is set.
         */
        override fun onClick(v: View) {
            // Check internet connection
            if (!AppUtils.isNetworkAvailable(storeView.context)) {
                Toast.makeText(
                    storeView.context,
                    storeView.context.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                onStoreClickListener?.accept(storeView.item)
            }
        }
    }
}
