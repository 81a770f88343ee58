/*
 * Declares the backend's requests for Retrofit to implement. Each annotation gives the HTTP verb
 * and path: @Path values fill the braces, @Query values are appended (or left out when null, as
 * fetchPaymentMethods(null, …) does) and @Body objects are sent as the request body. Most methods
 * suspend and return the decoded body, so a failed status throws. Methods returning Response hand
 * back every status, and the caller must check isSuccessful itself. Two methods return RxJava
 * Maybe instead. Several reads are POSTs that carry a request object, such as getItem and
 * getStore.
 */
package app.data.order

import com.app.tgtg.model.remote.AppSettingsResponse
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.request.CollectedRequest
import com.app.tgtg.model.remote.order.request.RateOrderRequest
import com.app.tgtg.model.remote.order.response.OrderListModel
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import com.app.tgtg.model.remote.discover.request.DiscoverItemsRequest
import com.app.tgtg.model.remote.discover.response.DiscoverItemsResponse
import com.app.tgtg.model.remote.hiddenstores.request.UnlockHiddenStoreRequest
import com.app.tgtg.model.remote.hiddenstores.response.UnlockHiddenStoreResponse
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.requests.GetPriceCalculationsRequest
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ListItemResponse
import com.app.tgtg.model.remote.order.AdditionalAuthRequest
import com.app.tgtg.model.remote.order.OrderInfo
import com.app.tgtg.model.remote.order.request.CancelOrderRequest
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.order.request.CreatePaymentRequest
import com.app.tgtg.model.remote.order.response.CancelOrderResponse
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.order.response.PaymentResponse
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import com.app.tgtg.model.remote.payment.response.BiometricsResponse
import com.app.tgtg.model.remote.payment.response.PaymentMethodsResponse
import com.app.tgtg.model.remote.privacy.DeleteUserRequest
import com.app.tgtg.model.remote.privacy.ExportUserRequest
import com.app.tgtg.model.remote.store.requests.StoreRequest
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.PasswordResetRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import com.app.tgtg.model.remote.user.response.SignInResponse
import com.app.tgtg.model.remote.voucher.request.AddVoucherRequest
import com.app.tgtg.model.remote.voucher.request.VoucherDetailRequest
import com.app.tgtg.model.remote.voucher.request.VoucherFilterRequest
import com.app.tgtg.model.remote.voucher.request.VoucherListRequest
import com.app.tgtg.model.remote.voucher.response.AddVoucherResponse
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherFilterResponse
import com.app.tgtg.model.remote.voucher.response.VoucherList
import io.reactivex.Maybe
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's endpoints, relative to the current server's url. A suspend call answered with a
 * status outside 2xx throws retrofit2.HttpException (401: the caller refreshes and retries once).
 * The replacement server serves the same table (stubs/src/main/kotlin/stubs/server/StubServer.kt).
 */
interface StoreApi {

    // Session

    @POST("api/auth/token/refresh")
    suspend fun refreshToken(@Body body: RefreshToken): Response<RefreshTokenResult>

    /**
     * Same endpoint as refreshToken. Both return Response, so a refused refresh comes back as a
     * non-2xx Response rather than as a thrown HttpException.
     */
    @POST("api/auth/token/refresh")
    suspend fun refresh(@Body body: RefreshToken): Response<RefreshTokenResult>

    /**
     * Sends the refresh token as the body. The Response<Unit> result means a failed logout doesn't
     * throw, and the caller decides whether the status matters.
     */
    @POST("api/auth/logout")
    suspend fun logout(@Body body: RefreshToken): Response<Unit>

    // Start-up

    @GET("api/app/settings")
    suspend fun getAppSettings(): AppSettingsResponse

    @GET("api/user")
    suspend fun getUserData(): UserData

    @GET("api/user/settings")
    suspend fun getUserSettings(): UserSettings

    // User

    @POST("api/user/update")
    suspend fun updateUser(@Body body: UserData): UserData

    @POST("api/user/{userId}/delete")
    suspend fun deleteUser(@Path("userId") userId: String?, @Body body: DeleteUserRequest): UserData

    @POST("api/user/{userId}/export")
    suspend fun exportUserData(@Path("userId") userId: String?, @Body body: ExportUserRequest): UserData

    // Items and stores

    @POST("api/discover")
    suspend fun discover(@Body body: DiscoverItemsRequest): DiscoverItemsResponse

    @POST("api/items")
    suspend fun listItems(@Body body: ListItemRequest): ListItemResponse

    /**
     * A read sent as POST so that the StoreRequest body can travel with it. The itemId fills the
     * path and must not be null.
     */
    @POST("api/items/{itemId}")
    suspend fun getItem(@Path("itemId") itemId: String?, @Body body: StoreRequest): Item

    @POST("api/items/{itemId}/favorite")
    suspend fun setFavorite(@Path("itemId") itemId: String?, @Body body: SetFavoriteRequest): Item

    /**
     * Unlike getItem, the id here is a non-null String, so a missing id fails at the caller's
     * side, at compile time.
     */
    @POST("api/stores/{storeId}")
    suspend fun getStore(@Path("storeId") storeId: String, @Body body: StoreRequest): StoreInformation

    /**
     * Not a suspend call. Retrofit's RxJava Maybe sends the request when it is subscribed, and a
     * failed status arrives as the Maybe's error rather than as a thrown exception. addVoucher
     * below works the same way.
     */
    @POST("api/hidden-stores/unlock")
    fun unlockHiddenStore(@Body body: UnlockHiddenStoreRequest): Maybe<UnlockHiddenStoreResponse>

    // Vouchers

    @POST("api/vouchers/add")
    fun addVoucher(@Body body: AddVoucherRequest): Maybe<AddVoucherResponse>

    @POST("api/vouchers")
    suspend fun getVoucherList(@Body body: VoucherListRequest): VoucherList

    /**
     * The voucher id fills the path, and the request object goes in the body. getVoucherFilter
     * below follows the same pattern.
     */
    @POST("api/vouchers/{voucherId}")
    suspend fun getVoucherDetails(@Path("voucherId") voucherId: String, @Body body: VoucherDetailRequest): VoucherDetails

    @POST("api/vouchers/{voucherId}/filter")
    suspend fun getVoucherFilter(@Path("voucherId") voucherId: String, @Body body: VoucherFilterRequest): VoucherFilterResponse

    // Checkout

    @POST("api/items/{itemId}/price-calculations")
    suspend fun getPriceCalculations(@Path("itemId") itemId: String?, @Body body: GetPriceCalculationsRequest): Response<List<PriceCalculation>>

    // Without an item (payment settings) the user's saved methods come back.
    @POST("api/payment-methods")
    suspend fun fetchPaymentMethods(@Query("item_id") itemId: String?, @Body body: PaymentMethodsRequest): PaymentMethodsResponse

    /**
     * The item id must be known before an order exists. The order calls below are keyed by
     * orderId, while getPayment, sendAuthorization and getBiometrics are keyed by a paymentId.
     */
    @POST("api/orders/create/{itemId}")
    suspend fun createOrder(@Path("itemId") itemId: String, @Body body: CreateOrderRequest): CreateOrderResponse

    /**
     * Same path and result type as getOrderInfo further down, which differs only in accepting a
     * nullable id.
     */
    @GET("api/orders/{orderId}/status")
    suspend fun getOrder(@Path("orderId") orderId: String): OrderInfo

    @POST("api/orders/{orderId}/abort")
    suspend fun cancelOrder(@Path("orderId") orderId: String, @Body body: CancelOrderRequest): CancelOrderResponse

    /**
     * Posted to the order itself. getPaymentStatus reads through the same order id, while
     * getPayment reads by the payment's own id. All three decode to PaymentResponse.
     */
    @POST("api/orders/{orderId}/pay")
    suspend fun createPayment(@Path("orderId") orderId: String?, @Body body: CreatePaymentRequest): PaymentResponse

    @GET("api/orders/{orderId}/payment")
    suspend fun getPaymentStatus(@Path("orderId") orderId: String?): PaymentResponse

    @GET("api/payments/{paymentId}")
    suspend fun getPayment(@Path("paymentId") paymentId: String?): PaymentResponse

    @POST("api/payments/{paymentId}/authorization")
    suspend fun sendAuthorization(@Path("paymentId") paymentId: String?, @Body body: AdditionalAuthRequest): PaymentResponse

    /**
     * A GET keyed by paymentId, so it needs the id of a payment already made, not the order id.
     */
    @GET("api/payments/{paymentId}/biometrics")
    suspend fun getBiometrics(@Path("paymentId") paymentId: String?): BiometricsResponse

    // The state of the order a payment pays for (the checkout polls it with the order id).
    @GET("api/orders/{orderId}/status")
    suspend fun getOrderInfo(@Path("orderId") orderId: String?): OrderInfo

    // Sign-in

    @POST("api/auth/login")
    suspend fun loginByEmail(@Body body: LoginByEmailRequest): SignInResponse

    @POST("api/auth/signup")
    suspend fun signUpByEmail(@Body body: SignUpByEmailRequest): SignInResponse

    /**
     * Has no return type, so success shows only as the absence of an exception. A failed status
     * still throws.
     */
    @POST("api/auth/password-reset")
    suspend fun sendPasswordReset(@Body body: PasswordResetRequest)

    /**
     * Declared as ArrayList, so callers receive a mutable list of that concrete type.
     */
    @GET("api/countries")
    suspend fun getCountries(): ArrayList<Country>

    // Home screen banners

    @GET("api/orders/active")
    suspend fun getActiveOrders(): List<Order>

    /**
     * Returns Response<Unit>, so a refused call does not throw, and the caller has to check the
     * status itself.
     */
    @POST("api/orders/{orderId}/pickup-change-seen")
    suspend fun setPickupChangeSeen(@Path("orderId") orderId: String): Response<Unit>

    // Orders (order list, order screen, rating; getActiveOrders above). A refused redeem answers 409 with the reason as "error".

    @GET("api/orders/inactive")
    suspend fun getInactiveOrders(@Query("page") page: Int): OrderListModel

    /**
     * Returns the full Order for one id, where getInactiveOrders above returns a page of the list.
     */
    @GET("api/orders/{orderId}")
    suspend fun getOrderDetails(@Path("orderId") orderId: String): Order

    /**
     * This plain-typed call raises the 409 as HttpException. The reason has to be read from that
     * exception's response error body, as it is not in a decoded Order.
     */
    @POST("api/orders/{orderId}/redeem")
    suspend fun redeemOrder(@Path("orderId") orderId: String): Order

    @POST("api/orders/{orderId}/collected")
    suspend fun setOrderCollected(@Path("orderId") orderId: String, @Body body: CollectedRequest): Order

    /**
     * Like setOrderCollected, this sends the request object to the order's path and gets the Order
     * back.
     */
    @POST("api/orders/{orderId}/rate")
    suspend fun rateOrder(@Path("orderId") orderId: String, @Body body: RateOrderRequest): Order

    // Contact us and auto refund. A message about a collected order may come back with a refund offer;
    // the choice refers to it by refunding_uuid, and a voucher choice is then issued as a voucher.

    @POST("api/support/consumer")
    suspend fun sendConsumerSupport(@Body body: ConsumerSupportRequest): ConsumerSupportResponse

    /**
     * Returns nothing, so only a thrown exception signals a failed status. sendRefundChoice below
     * behaves the same way.
     */
    @POST("api/support/business")
    suspend fun sendBusinessSupport(@Body body: BusinessSupportRequest)

    @POST("api/support/refunds/choice")
    suspend fun sendRefundChoice(@Body body: ConsumerRefundChoiceRequest)

    /**
     * Returns Response<Unit>, so a failed issue doesn't throw and the status must be checked by
     * the caller.
     */
    @POST("api/support/refunds/{refundingUuid}/voucher")
    suspend fun issueRefundVoucher(@Path("refundingUuid") refundingUuid: String): Response<Unit>

    // Profile, account and privacy. A wrong current password answers 403.

    @POST("api/user/change-password")
    suspend fun changePassword(@Body body: app.navigation.base.more.profile.changepassword.ChangePasswordRequest): UserData

    /**
     * Its answer has the same type as the one unlockHiddenStore gives, but it is a suspend call
     * rather than a Maybe.
     */
    @POST("api/hidden-stores/{storeId}/remove")
    suspend fun removeHiddenStore(@Path("storeId") storeId: String): UnlockHiddenStoreResponse

    // Payment methods screen: the saved methods are fetchPaymentMethods(null, …); a refused load answers 403 with
    // the reason as "error" (USER_COUNTRY_NOT_SUPPORTED).

    @POST("api/payment-methods/delete")
    suspend fun deleteCard(@Body body: com.app.tgtg.model.remote.payment.request.DeleteCardRequest): Response<Unit>

    // Store sign-up: the signed-in user asks to join as a store in a country; the answer says
    // whether stores can join there and gives the sign-up form.

    @POST("api/store-signup")
    suspend fun signUpStore(@Body body: com.app.tgtg.model.remote.storesignup.StoreSignup): com.app.tgtg.model.remote.storesignup.StoreSignup

    // We Care

    @POST("api/we-care/items")
    suspend fun listWeCareItems(@Query("page") page: Int, @Body body: ListItemRequest): ListItemResponse
}
