/*
 * Starts an Instagram share from the purchase success screen. Both actions set the view model's
 * storyEvent to true unless it already is, post true to feedEvent and launch a share coroutine on
 * the IO dispatcher. They then record the share under "Instagram". Action 0 launches
 * ShareInstagramFeedAction and action 1 launches ShareInstagramStoryAction. Other ids throw.
 */
package unnamed;

import androidx.lifecycle.ViewModelKt;

import app.postpurchase.purchase.PurchaseSuccessViewModel;
import app.postpurchase.purchase.ShareInstagramFeedAction;
import app.postpurchase.purchase.ShareInstagramStoryAction;

import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ShareInstagramRunnable implements Runnable {

    public final int actionId;
    public final Object activity;

    public ShareInstagramRunnable(int actionId, Object activity) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = actionId;
        if (i != 0) {
            if (i == 1) {
                PurchaseSuccessActivity successActivity = (PurchaseSuccessActivity) this.activity;
                PurchaseSuccessViewModel viewModel = successActivity.getViewModel();
                // Three cases: null posts true, false posts true, and true posts nothing. Either
                // way, storyEvent ends up true.
                if (viewModel.storyEvent.getValue() != null) {
                    Object value = viewModel.storyEvent.getValue();
                    Intrinsics.checkNotNull(value);
                    if (!((Boolean) value).booleanValue()) {
                        // postValue may be called from any thread. The new value reaches observers
                        // later, on the main thread.
                        viewModel.storyEvent.postValue(Boolean.TRUE);
                    }
                } else {
                    viewModel.storyEvent.postValue(Boolean.TRUE);
                }
                viewModel.feedEvent.postValue(Boolean.TRUE);
                // The coroutine runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ShareInstagramStoryAction(viewModel, null));
                // Tracking runs right after the launch and does not wait for the share to finish.
                viewModel.trackShare("Instagram");
                return;
            }
            // Any actionId other than 0 or 1 throws a NullPointerException.
            throw null;
        }
        PurchaseSuccessActivity successActivity = (PurchaseSuccessActivity) this.activity;
        PurchaseSuccessViewModel viewModel = successActivity.getViewModel();
        if (viewModel.storyEvent.getValue() != null) {
            Object value = viewModel.storyEvent.getValue();
            Intrinsics.checkNotNull(value);
            if (!((Boolean) value).booleanValue()) {
                viewModel.storyEvent.postValue(Boolean.TRUE);
            }
        } else {
            viewModel.storyEvent.postValue(Boolean.TRUE);
        }
        viewModel.feedEvent.postValue(Boolean.TRUE);
        // Same sequence as action 1, but it launches the feed share instead of the story share.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ShareInstagramFeedAction(viewModel, null));
        viewModel.trackShare("Instagram");
    }
}
