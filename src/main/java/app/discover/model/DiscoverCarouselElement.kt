package app.discover.model

import app.discover.model.rows.DiscoverRow
import app.discover.presenter.list.model.DiscoverListItem

// The row of cards (trivia, how it works, careers) the user has not dismissed.
class DiscoverCarouselElement(val cards: List<DiscoverRow>) : DiscoverListItem
