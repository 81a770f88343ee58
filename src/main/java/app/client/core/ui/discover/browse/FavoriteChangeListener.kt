package app.client.core.ui.discover.browse

import android.app.Activity
import android.content.Intent
import com.app.tgtg.model.remote.item.response.Item

/** A heart toggled in a whole bucket: Discover reloads when the bucket closes. */
class FavoriteChangeListener(private val activity: Activity) : (Item) -> Unit {
    override fun invoke(item: Item) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("favorite_changed", true))
    }
}
