/*
 * Builds an Instagram story share intent. invoke ignores its scope and runs invokeSuspend, which
 * resolves the story drawable's URI and then publishes the intent on the main thread.
 */
package app.postpurchase.purchase

import com.app.tgtg.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class ShareInstagramStoryAction(val viewModel: PurchaseSuccessViewModel, continuation: Continuation<*>?) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        // Throws if sharer is unset.
        val uri = viewModel.sharer!!.getDrawableUri(R.drawable.insta_story_clean)

        withContext(Dispatchers.Main) {
            viewModel.shareIntent.value = viewModel.sharer!!.storyIntent(uri)
        }
    }
}
