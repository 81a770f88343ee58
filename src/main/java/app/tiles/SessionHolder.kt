package app.tiles

/** The unlock handler's name for the discover session holder (its lastSessionTime). */
internal typealias SessionHolder = app.discover.presenter.SessionHolder
