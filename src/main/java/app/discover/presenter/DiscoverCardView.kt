package app.discover.presenter

import android.content.Context
import android.widget.FrameLayout
import app.discover.model.rows.DiscoverRow

// A card view of the discover carousel, bound to its row.
abstract class DiscoverCardView(context: Context) : FrameLayout(context) {
    abstract fun setDiscoverRow(row: DiscoverRow)
}
