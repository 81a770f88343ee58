/*
 * Starts trivia sharing for the ShareableTriviaActivity in target through its
 * TriviaShareViewModel. Each kind does nothing unless canShare is true. Otherwise it marks sharing
 * as in progress, launches a share task on the IO dispatcher in the view model's scope and records
 * the share. Kind 0 launches the post task and kind 1 the story task, and any other kind throws.
 */
package unnamed;

import androidx.lifecycle.ViewModelKt;

import app.client.core.features.trivia.ShareTriviaPostTask;
import app.client.core.features.trivia.ShareTriviaStoryTask;
import app.client.core.features.trivia.TriviaShareViewModel;

import com.app.tgtg.activities.trivia.ShareableTriviaActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TriviaShareRunnable implements Runnable {
    // Selects which of the merged share tasks this instance starts.
    public final int kind;
    public final Object target;

    public TriviaShareRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                TriviaShareViewModel viewModel = ((ShareableTriviaActivity) this.target).getViewModel();
                if (viewModel.canShare()) {
                    // The flag is posted true when it is null or false. When it is already true no
                    // post is made, but the task still launches.
                    if (viewModel.sharingInProgress.getValue() != null) {
                        Object value = viewModel.sharingInProgress.getValue();
                        Intrinsics.checkNotNull(value);
                        if (!(Boolean) value) {
                            // postValue hands the value to the main thread later, so observers may
                            // see the flag after the task has started.
                            viewModel.sharingInProgress.postValue(Boolean.TRUE);
                        }
                    } else {
                        viewModel.sharingInProgress.postValue(Boolean.TRUE);
                    }
                    // The task runs in viewModelScope, so it is cancelled when the view model is
                    // cleared.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ShareTriviaStoryTask(viewModel, null));
                    // Both kinds record the share under the label Instagram, right after the
                    // launch and without waiting for the task.
                    viewModel.trackShare("Instagram");
                }
            } else {
                throw null;
            }
        } else {
            TriviaShareViewModel viewModel = ((ShareableTriviaActivity) this.target).getViewModel();
            if (viewModel.canShare()) {
                if (viewModel.sharingInProgress.getValue() != null) {
                    Object value = viewModel.sharingInProgress.getValue();
                    Intrinsics.checkNotNull(value);
                    if (!(Boolean) value) {
                        viewModel.sharingInProgress.postValue(Boolean.TRUE);
                    }
                } else {
                    viewModel.sharingInProgress.postValue(Boolean.TRUE);
                }
                // Kind 0 runs ShareTriviaPostTask, and its other steps match kind 1.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ShareTriviaPostTask(viewModel, null));
                viewModel.trackShare("Instagram");
            }
        }
    }
}
