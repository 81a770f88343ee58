package app.discover.model

import app.discover.presenter.list.model.DiscoverListItem

// The rating row of the discover list.
object RatingElement : DiscoverListItem
