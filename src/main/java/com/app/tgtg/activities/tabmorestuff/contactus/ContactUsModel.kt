package com.app.tgtg.activities.tabmorestuff.contactus

import android.net.Uri
import app.contactus.presenter.ContactUsDataSource
import app.data.api.ApiClient
import app.util.AppUtils
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.support.RefundType
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import kotlinx.coroutines.CoroutineScope

/**
 * The contact screen's server calls. The receipts are the user's orders, active and past (first
 * page). The API has no picture upload, and the form has no way to add one, so attachments go out
 * as they are and upload answers no urls.
 */
class ContactUsModel(override val scope: CoroutineScope) : ContactUsDataSource {

    class FileNotAllowedException : Exception()
    class FileTooBigException : Exception()
    class UploadResponse(val urls: Array<String>?)

    // The refund whose voucher choice was sent last: requestVoucherRefund issues its voucher.
    private var voucherRefundUuid: String? = null

    private val storeApi
        get() = ApiClient.instance.storeApi

    override suspend fun loadReceipts(): List<Order> =
        storeApi.getActiveOrders() + (storeApi.getInactiveOrders(0).orderList ?: emptyList())

    override suspend fun fetchUserData(): UserData = storeApi.getUserData()

    override fun reportError(error: Throwable) = AppUtils.handleError(scope, error)

    override suspend fun sendBusinessSupport(request: BusinessSupportRequest): Any? = storeApi.sendBusinessSupport(request)

    override fun prepareAttachments(attachments: ArrayList<Uri>): List<Uri> = attachments

    override suspend fun uploadPictures(payload: List<Uri>): UploadResponse? = null

    override suspend fun sendConsumerSupport(request: ConsumerSupportRequest): ConsumerSupportResponse? =
        storeApi.sendConsumerSupport(request)

    override suspend fun sendRefundChoice(request: ConsumerRefundChoiceRequest): Any? {
        storeApi.sendRefundChoice(request)
        if (request.type == RefundType.VOUCHER) voucherRefundUuid = request.refundingUuid
        return request
    }

    override suspend fun requestVoucherRefund(): Boolean {
        val uuid = voucherRefundUuid ?: return false
        return storeApi.issueRefundVoucher(uuid).isSuccessful
    }
}
