package app.client.core.ui.discover.browse

import android.app.Activity
import android.content.Intent
import app.discover.presenter.list.model.DiscoverListItem
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBuckets

/** The Discover bucket BrowseBuckets shows whole; bucketId names the bucket it holds. */
object BucketCache {
    var bucketId: String = ""
    var bucket: DiscoverListItem? = null

    // A row's "see all": keeps the bucket and opens it (a favourite changed there refreshes Discover).
    fun open(activity: Activity, bucketId: String, bucket: DiscoverListItem) {
        this.bucketId = bucketId
        this.bucket = bucket
        activity.startActivityForResult(Intent(activity, BrowseBuckets::class.java).putExtra("bucket_id", bucketId), 701)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
