/*
 * Displays the rows in discoverCarouselItems as cards. Each row's layout resource id serves as the
 * view type, which lets onCreateViewHolder pick the matching card class. Trivia and how-it-works
 * cards get a BucketRemovalRunnable built with this adapter. Careers cards get a callback that
 * removes a row and notifies the view. onBindViewHolder hands the row at each position to its
 * card, so a row must be in the list, with the adapter notified, before it is shown.
 */
package app.discover.view

import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.discover.model.rows.DiscoverRow
import app.discover.presenter.CareersCardView
import app.discover.presenter.DiscoverCardView
import app.discover.presenter.HowItWorksCardView
import app.discover.presenter.TriviaCardView
import com.app.tgtg.R
import unnamed.BucketRemovalRunnable

class DiscoverCarouselAdapter : RecyclerView.Adapter<DiscoverCarouselAdapter.CardViewHolder>() {
    /**
     * Every adapter call reads rows by position, so each change to this list needs the matching
     * notify call.
     */
    @JvmField val discoverCarouselItems = ArrayList<DiscoverRow>()
    @JvmField var onCarouselEmptied: Consumer<Boolean>? = null

    /**
     * onCreateViewHolder switches on the returned layout id, and any layout other than its three
     * cases makes it throw.
     */
    override fun getItemViewType(position: Int): Int {
        val discoverRow: DiscoverRow = discoverCarouselItems[position]
        return discoverRow.getLayoutFile()
    }

    override fun getItemCount(): Int {
        return discoverCarouselItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view: DiscoverCardView
        when (viewType) {
            R.layout.discover_trivia -> {
                val triviaCardView = TriviaCardView(parent.context)
                view = triviaCardView
                triviaCardView.setSelfRemovalRunnable(BucketRemovalRunnable(0, this, triviaCardView))
            }
            R.layout.discover_how_does_it_work -> {
                val howItWorksCardView = HowItWorksCardView(parent.context)
                view = howItWorksCardView
                howItWorksCardView.setSelfRemovalRunnable(BucketRemovalRunnable(1, this, howItWorksCardView))
            }
            R.layout.discover_careers -> {
                view = CareersCardView(parent.context) { discoverRow ->
                    val index = indexOfSameClass(this, discoverRow)
                    if (index != -1) {
                        discoverCarouselItems.removeAt(index)
                        notifyItemRemoved(index)
                    }
                    // This is called with true after every careers callback, whether or not a row
                    // was removed.
                    onCarouselEmptied?.accept(true)
                }
            }
            else -> throw IllegalStateException("Unexpected value: $viewType")
        }
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val discoverRow: DiscoverRow = discoverCarouselItems[position]
        holder.cardView.setDiscoverRow(discoverRow)
    }

    companion object {
    // Position of the first item of the same row type, or -1 if there is none
    @JvmStatic fun indexOfSameClass(adapter: DiscoverCarouselAdapter, discoverRow: DiscoverRow): Int {
        for (idx in 0 until adapter.discoverCarouselItems.size) {
            // Only an exact runtime class match counts, so a subclass of the given row's class is
            // skipped.
            if (adapter.discoverCarouselItems[idx].javaClass == discoverRow.javaClass) {
                return idx
            }
        }
        return -1
    }
    }

    inner class CardViewHolder(val cardView: DiscoverCardView) : RecyclerView.ViewHolder(cardView)
}
