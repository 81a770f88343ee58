package app.discover.model

import app.discover.presenter.list.model.DiscoverListItem

// One answer of the discover feed: its rows in display order.
class DiscoverResult(
    val state: DiscoverState,
    val elements: List<DiscoverListItem>,
    val experiments: List<String>? = null
)

enum class DiscoverState(val trackingName: String?) {
    FEED("Feed")
}
