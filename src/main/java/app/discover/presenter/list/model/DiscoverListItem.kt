package app.discover.presenter.list.model

// A row of the discover list (an item bucket, a card, the rating row ...).
interface DiscoverListItem
