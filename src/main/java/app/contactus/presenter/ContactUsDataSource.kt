/*
 * Gathers what the contact presenter needs from the server and app: receipts and user data,
 * prepared and uploaded attachment pictures, business or consumer support requests and refund
 * choices. Most members are suspend functions and need a coroutine, such as one in scope.
 * reportError and prepareAttachments are plain calls.
 */
package app.contactus.presenter

import android.net.Uri
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsModel
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import kotlinx.coroutines.CoroutineScope

// The contact form's and the refund's server side (ContactUsModel).
interface ContactUsDataSource {
    val scope: CoroutineScope
    suspend fun loadReceipts(): List<Order>
    suspend fun fetchUserData(): UserData
    fun reportError(error: Throwable)
    suspend fun sendBusinessSupport(request: BusinessSupportRequest): Any?
    fun prepareAttachments(attachments: ArrayList<Uri>): List<Uri>
    suspend fun uploadPictures(payload: List<Uri>): ContactUsModel.UploadResponse?
    suspend fun sendConsumerSupport(request: ConsumerSupportRequest): ConsumerSupportResponse?
    suspend fun sendRefundChoice(request: ConsumerRefundChoiceRequest): Any?
    suspend fun requestVoucherRefund(): Boolean
}
