/*
 * Carries out discover navigation from the hosting Activity. Stores open as a preview bottom
 * sheet. Items and the data-editing screen start new activities, with a right-to-left slide
 * applied after the start call.
 */
package app.discover.presenter

import android.app.Activity
import android.content.Intent
import app.store.preview.StorePreviewBottomSheet
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.tabmorestuff.profile.edit.EditDataActivity
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class DiscoverNavigatorImpl(val activity: Activity) : DiscoverNavigator {

    /**
     * Does nothing when the store has no store_id; otherwise the sheet gets a new CoroutineScope
     * on Dispatchers.IO, created for each call.
     */
    override fun openStore(item: StoreInformation, bucketId: String?) {
        if (item.store_id != null) {
            StorePreviewBottomSheet(activity, bucketId!!, item, CoroutineScope(Dispatchers.IO)).show()
        }
    }

    /**
     * Items without an itemId are ignored; the detail screen receives the item itself plus its id,
     * the bucket it came from and "discover" as its entry point.
     */
    override fun openItem(item: Item, bucketId: String) {
        if (item.information.itemId != null) {
            val intent = Intent(activity, ItemViewActivity::class.java).apply {
                putExtra("item", item)
                putExtra("item_id", item.information.itemId)
                putExtra("enter_from", "discover")
                putExtra("bucketId", bucketId)
            }

            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left,
            )
        }
    }

    /**
     * Request code 1 routes the edit screen's result back to the activity's onActivityResult;
     * EMAIL is passed under the DATA key.
     */
    override fun openEditData() {
        val intent = Intent(activity, EditDataActivity::class.java).apply {
            putExtra("DATA", "EMAIL")
        }

        activity.startActivityForResult(intent, 1)

        activity.overridePendingTransition(
            R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left,
        )
    }
}
