package app.client.core.ui.order

import app.core.common.screens.order.OrderViewModel
import com.app.tgtg.model.remote.Order
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The coroutine the "did you collect?" prompt launches when the answer is no.
class ReportNotCollectedTask(private val order: Order, continuation: Continuation<*>?, private val viewModel: OrderViewModel) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.reportNotCollected(order)
    }
}
