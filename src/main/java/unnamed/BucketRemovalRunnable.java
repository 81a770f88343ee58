/*
 * Removes a card from the discover carousel. Action 0 takes the card from a TriviaCardView holder
 * and action 1 from a HowItWorksCardView holder. Both find the card's position with
 * indexOfSameClass, remove it from the adapter's item list and notify the adapter. The
 * onCarouselEmptied listener, when set, then receives true.
 */
package unnamed;

import androidx.core.util.Consumer;

import app.base.core.ui.discover.cards.HowItWorksCardView;
import app.base.core.ui.discover.cards.TriviaCardView;
import app.discover.view.DiscoverCarouselAdapter;
import app.base.core.ui.discover.data.buckets.DiscoverCarouselCard;

public final class BucketRemovalRunnable implements Runnable {

    public final int actionId;
    public final Object adapter;
    public final Object holder;

    public BucketRemovalRunnable(int actionId, Object adapter, Object holder) {
        this.actionId = actionId;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int i = actionId;
        if (i == 0) {
            DiscoverCarouselAdapter discoverCarouselAdapter = (DiscoverCarouselAdapter) this.adapter;
            DiscoverCarouselCard card = ((TriviaCardView) this.holder).getCard();
            // indexOfSameClass returns -1 when the list has no matching item.
            int indexOfSameClass = DiscoverCarouselAdapter.indexOfSameClass(discoverCarouselAdapter, card);
            // Skipping -1 avoids remove(-1), which would throw IndexOutOfBoundsException.
            if (indexOfSameClass != -1) {
                discoverCarouselAdapter.discoverCarouselItems.remove(indexOfSameClass);
                // The item is removed from the backing list before the notification, so the
                // adapter's count already matches when the RecyclerView reacts.
                discoverCarouselAdapter.notifyItemRemoved(indexOfSameClass);
            }
            // Fires on every run, even when no card was found or items remain in the list.
            Consumer<Boolean> emptiedListener = discoverCarouselAdapter.onCarouselEmptied;
            if (emptiedListener != null) {
                emptiedListener.accept(Boolean.TRUE);
            }
        } else if (i == 1) {
            DiscoverCarouselAdapter discoverCarouselAdapter = (DiscoverCarouselAdapter) this.adapter;
            DiscoverCarouselCard card = ((HowItWorksCardView) this.holder).getCard();
            int indexOfSameClass = DiscoverCarouselAdapter.indexOfSameClass(discoverCarouselAdapter, card);
            if (indexOfSameClass != -1) {
                discoverCarouselAdapter.discoverCarouselItems.remove(indexOfSameClass);
                discoverCarouselAdapter.notifyItemRemoved(indexOfSameClass);
            }
            Consumer<Boolean> emptiedListener = discoverCarouselAdapter.onCarouselEmptied;
            if (emptiedListener != null) {
                emptiedListener.accept(Boolean.TRUE);
            }
        } else {
            // Any actionId other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }
}
