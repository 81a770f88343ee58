package app.client.core.features.trivia

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

// Shares the trivia answer as a post; the intent is posted from the main thread.
class ShareTriviaPostTask(private val viewModel: TriviaShareViewModel, continuation: Continuation<*>?) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val intent = viewModel.sendIntent(viewModel.shareText)
        withContext(Dispatchers.Main) { viewModel.shareIntent.value = intent }
    }
}
