/*
 * Handles the answer given on the order screen to whether an unredeemed order was collected. Both
 * variants log ACTION_UNREDEEMED_CONFIRMED with a Collected property. Variant 0 (true) marks the
 * order collected in the OrderViewModel, and variant 1 (false) starts ReportNotCollectedTask in
 * the view model's coroutine scope. Other variants throw NullPointerException.
 */
package unnamed;

import androidx.lifecycle.ViewModelKt;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.core.common.screens.order.OrderViewModel;
import app.client.core.ui.order.ReportNotCollectedTask;

import com.app.tgtg.activities.orderview.OrderActivity;
import com.app.tgtg.model.remote.Order;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class OrderCollectedFunction extends Lambda<Unit> implements Function0<Unit> {
    public final int variant;
    public final Object target;

    public OrderCollectedFunction(int variant, Object target) {
        // Arity 0: the function takes no arguments.
        super(0);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke() {
        int i = this.variant;
        if (i == 0) {
            AnalyticsTracker.INSTANCE.trackEventWithProperty(AnalyticsEvent.ACTION_UNREDEEMED_CONFIRMED, "Collected", Boolean.TRUE);
            ((OrderActivity) this.target).getViewModel().markCollected();
            return Unit.INSTANCE;
        } else if (i == 1) {
            AnalyticsTracker.INSTANCE.trackEventWithProperty(AnalyticsEvent.ACTION_UNREDEEMED_CONFIRMED, "Collected", Boolean.FALSE);
            OrderViewModel viewModel = ((OrderActivity) this.target).getViewModel();
            // The order is the current LiveData value. If no order is loaded yet, nothing is
            // reported, although the analytics event has already been sent.
            Order order = (Order) viewModel.getOrderLiveData().getValue();
            if (order != null) {
                // The task is launched in viewModelScope, so it is cancelled when the view model
                // is cleared and does not end with the activity.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReportNotCollectedTask(order, null, viewModel));
            }
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
