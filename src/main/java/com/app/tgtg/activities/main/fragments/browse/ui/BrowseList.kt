/*
 * Shows the filtered browse items in a vertical list and reloads them on demand. onViewCreated
 * attaches the adapter and a click handler, then calls reload. reload fetches through
 * loadBrowseItems in the view's lifecycle scope and either fills the adapter or shows a message.
 */
package com.app.tgtg.activities.main.fragments.browse.ui

import com.app.tgtg.activities.itemview.ItemViewActivity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browse.item.BrowseItem
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.loadBrowseItems
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import kotlinx.coroutines.launch

/** Page 0 of the Browse tab: the items around the user's location, one BrowseItem row each. */
class BrowseList : Fragment() {

    /**
     * Lives as long as the fragment, so the rows survive a re-created view and are attached to it
     * again.
     */
    val adapter = FastItemAdapter<BrowseItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.browse_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.browseItems)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // A row opens the item screen (its answer, 701, comes back through MainActivity).
        adapter.onClickListener = { _, _, row, _ ->
            val activity = requireActivity()
            val intent = Intent(activity, ItemViewActivity::class.java)
            intent.putExtra("item_id", row.item?.information?.itemId)
            intent.putExtra("enter_from", "browse")
            activity.startActivityForResult(intent, 701)
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            true
        }
        reload()
    }

    /** Fetches the items again; an error shows in place of the list. */
    fun reload() {
        // Without a view, as when BrowseFragment.refresh reaches a page not yet created, nothing
        // loads.
        val view = view ?: return
        val message = view.findViewById<TextView>(R.id.browseMessage)
        // Tied to the view's lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val items = loadBrowseItems(view.context)
                adapter.set(items.map { BrowseItem(it) { } })
                // The message shows only for an empty result; its text is set either way.
                message.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                message.setText(R.string.browse_list_empty)
            } catch (e: Exception) {
                adapter.clear()
                message.visibility = View.VISIBLE
                // The error text depends on connectivity at the time of the failure.
                message.setText(if (AppUtils.isOnline(view.context)) R.string.core_ui_generic_error else R.string.core_ui_no_connection)
            }
        }
    }
}
