package app.discover.model

import app.discover.presenter.list.model.DiscoverListItem
import com.app.tgtg.model.remote.discover.response.ItemBucket

// A row that wraps an item bucket.
class DiscoverBucketElement(val bucket: ItemBucket) : DiscoverListItem
