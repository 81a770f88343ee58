package app.itemview

typealias ItemViewPresenter2 = ItemViewPresenter
