/*
 * Builds a Snapchat share intent from a drawable URI and posts it to shareIntent on the main
 * thread; sharer must be set first.
 */
package app.postpurchase.purchase

import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareSnapChatAction(val viewModel: PurchaseSuccessViewModel) {
    suspend fun invokeSuspend() {
        val uri = viewModel.sharer!!.getDrawableUri(R.drawable.insta_story_clean)

        withContext(Dispatchers.Main) {
            viewModel.shareIntent.value = viewModel.sharer!!.snapIntent(uri)
        }
    }
}
