package app.postpurchase.purchase

import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareInstagramStoryAction(val viewModel: PurchaseSuccessViewModel) {
    suspend fun invokeSuspend() {
        // Requires sharer to be set; the story intent is posted from the main thread.
        val uri = viewModel.sharer!!.getDrawableUri(R.drawable.insta_story_clean)

        withContext(Dispatchers.Main) {
            viewModel.shareIntent.value = viewModel.sharer!!.storyIntent(uri)
        }
    }
}
