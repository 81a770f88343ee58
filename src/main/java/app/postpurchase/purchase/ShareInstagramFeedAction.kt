package app.postpurchase.purchase

import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareInstagramFeedAction(val viewModel: PurchaseSuccessViewModel) {
    suspend fun invokeSuspend() {
        // Throws unless sharer was set; the intent is posted on the main thread.
        val uri = viewModel.sharer!!.getDrawableUri(R.drawable.insta_feed_clean)

        withContext(Dispatchers.Main) {
            viewModel.shareIntent.value = viewModel.sharer!!.feedIntent(uri)
        }

    }
}
