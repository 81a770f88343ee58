// The stand-in for the app's backend, which can't be reached: a small HTTP server on 127.0.0.1 with
// in-memory state seeded from seed.json. It serves the paths of the app's StoreApi (see README, "stubs/").
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Access tokens live [accessTokenLifetimeMillis]; an authenticated path answers 401 to a missing, unknown or
 * expired one. Requests are handled one at a time, so each call sees the state the previous one left.
 */
class StubServer @JvmOverloads constructor(private val accessTokenLifetimeMillis: Long = 3_600_000L) {

    private class Call(val params: List<String>, val query: Map<String, String>, val body: JsonObject, val userId: String)
    private class Answer(val status: Int, val body: JsonElement, val location: String? = null, val html: String? = null)
    private class Fail(val status: Int, message: String) : Exception(message)
    private class Route(val method: String, pattern: String, val authenticated: Boolean, val handle: (Call) -> Answer) {
        val parts = pattern.split('/')
    }

    private class Account(var user: JsonObject, var password: String)
    private class Order(val id: String, val userId: String, val itemId: String, val quantity: Int, var pickup: Pair<String, String>, var state: String) {
        val created: String = OffsetDateTime.now(ZoneOffset.UTC).toString()
        var pickupChanged = false // the store moved the pickup and the user hasn't seen it yet
    }
    private class Payment(val id: String, val order: Order, val type: String, val provider: String) {
        var state = "AUTHORIZED"
        var payload: JsonElement? = null
        var failureReason: String? = null
        var cardId: String? = null
        var returnUrl: String? = null
    }

    private val seed = Json.parseToJsonElement(javaClass.getResource("/seed.json")!!.readText()).jsonObject
    private val stores = seed.list("stores").associateBy { it.str("store_id")!! }
    private val items = seed.list("items").associateBy { it.str("item_id")!! }
    private val stock = items.mapValues { it.value.int("stock") }.toMutableMap()
    private val vouchers = seed.list("vouchers").associateBy { it.str("code")!! }.toMutableMap()
    private val seats = vouchers.mapValues { it.value.int("seats") }.toMutableMap()
    private val accounts = LinkedHashMap<String, Account>()
    private val favorites = HashMap<String, MutableSet<String>>()
    private val unlocked = HashMap<String, MutableSet<String>>()
    private val userVouchers = HashMap<String, MutableMap<String, Int>>() // user -> voucher code -> items left
    private val savedMethods = HashMap<String, MutableList<JsonObject>>()
    private val orders = LinkedHashMap<String, Order>()
    private val payments = LinkedHashMap<String, Payment>()
    private val accessTokens = HashMap<String, Pair<String, Long>>() // token -> user, expiry
    private val refreshTokens = HashMap<String, String>()
    private val redirectTypes = setOf("IDEAL", "SOFORT", "KLARNA", "PAYPAL", "BCMC", "ALIPAY", "WECHATPAY", "MULTIBANCO")
    private val liveOrderStates = setOf("RESERVED", "PAYMENT_PENDING", "PAID", "REDEEMED")
    private var messageUrl: String? = null // the service message every start shows, when set
    private var appBlocked = false
    private var server: HttpServer? = null
    private var baseUrl = ""

    init {
        for (a in seed.list("users")) {
            val id = a.obj("user").str("user_id")!!
            accounts[id] = Account(a.obj("user"), a.str("password")!!)
            favorites[id] = a.strings("favorites").toMutableSet()
        }
    }

    private val routes = listOf(
        Route("POST", "api/auth/login", false, ::login),
        Route("POST", "api/auth/signup", false, ::signUp),
        Route("POST", "api/auth/password-reset", false, ::passwordReset),
        Route("POST", "api/auth/token/refresh", false, ::refresh),
        Route("POST", "api/auth/logout", false) { c -> refreshTokens.remove(c.body.str("refresh_token")); ok(obj("status" to "LOGGED_OUT")) },
        Route("GET", "api/app/settings", false) { _ ->
            ok(obj("app_settings" to JsonObject(seed.obj("app_settings") + ("open_message_url" to json(messageUrl))),
                "block_app" to appBlocked, "show_message" to (messageUrl != null)))
        },
        Route("GET", "api/user", true) { c -> ok(accounts.getValue(c.userId).user) },
        Route("GET", "api/user/settings", true) { c ->
            val business = accounts.getValue(c.userId).user.bool("is_business")
            ok(obj("is_business" to business, "my_store_url" to if (business) "${baseUrl}my-store/${c.userId}" else null))
        },
        Route("POST", "api/user/update", true, ::updateUser),
        Route("POST", "api/user/{}/delete", true, ::deleteUser),
        Route("POST", "api/user/{}/export", true, ::exportUser),
        Route("POST", "api/discover", true, ::discover),
        Route("POST", "api/items", true, ::listItems),
        Route("POST", "api/items/{}/favorite", true, ::setFavorite),
        Route("POST", "api/items/{}", true) { c ->
            val store = items[c.params[0]]?.let { storeOf(it) }
            if (store == null || isHidden(store) && store.str("store_id") !in unlocked[c.userId].orEmpty()) throw Fail(404, "no such item")
            ok(itemJson(c.params[0], c.userId, c.body["origin"] as? JsonObject))
        },
        Route("POST", "api/stores/{}", true, ::getStore),
        Route("POST", "api/hidden-stores/unlock", true, ::unlockHiddenStore),
        Route("POST", "api/hidden-stores/{}/remove", true, ::removeHiddenStore),
        // Profile: password change; a wrong current password is refused with 403.
        Route("POST", "api/user/change-password", true) { c ->
            val account = accounts.getValue(c.userId)
            if (account.password != c.body.str("current_password")) throw Fail(403, "current password is wrong")
            val password = c.body.str("new_password")
            if (password == null || password.length < 4) throw Fail(400, "password too short")
            account.password = password
            ok(account.user)
        },
        Route("POST", "api/vouchers/add", true, ::addVoucher),
        Route("POST", "api/vouchers", true) { c -> ok(obj("vouchers" to mine(c.userId).keys.map { voucherJson(c.userId, it, false) })) },
        Route("POST", "api/vouchers/{}", true) { c -> ok(voucherJson(c.userId, myVoucher(c), true)) },
        Route("POST", "api/vouchers/{}/filter", true, ::voucherFilter),
        Route("POST", "api/items/{}/price-calculations", true, ::priceCalculations),
        Route("POST", "api/payment-methods", true, ::paymentMethods),
        Route("POST", "api/orders/create/{}", true, ::createOrder),
        Route("GET", "api/orders/{}/status", true) { c -> ok(obj("state" to settle(myOrder(c)).state)) },
        Route("POST", "api/orders/{}/abort", true, ::cancelOrder),
        Route("POST", "api/orders/{}/pay", true, ::pay),
        Route("GET", "api/orders/{}/payment", true) { c ->
            val order = settle(myOrder(c))
            ok(paymentJson(payments.values.lastOrNull { it.order === order } ?: throw Fail(404, "no payment")))
        },
        Route("GET", "api/payments/{}", true) { c -> ok(paymentJson(myPayment(c).also { settle(it.order) })) },
        Route("POST", "api/payments/{}/authorization", true, ::sendAuthorization),
        Route("GET", "api/payments/{}/biometrics", true) { c ->
            val p = myPayment(c)
            ok(obj("saved_payment_method_identifier" to p.cardId, "biometrics_secret" to UUID.nameUUIDFromBytes((p.id + c.userId).toByteArray()).toString()))
        },
        Route("GET", "pay/redirect/{}", false, ::providerRedirect),
        // Sign-in: the countries one can sign up in, each with its terms and privacy pages.
        Route("GET", "api/countries", false) { _ -> ok(JsonArray(seed.list("countries"))) },
        // Home screen banners (the active orders are the order list's route below): a moved pickup seen by the user.
        Route("POST", "api/orders/{}/pickup-change-seen", true) { c -> myOrder(c).pickupChanged = false; ok(obj("state" to "SEEN")) },
        // Orders: list, order screen, collect, rate; cancel is api/orders/{}/abort above
        Route("GET", "api/orders/active", true) { c -> ok(JsonArray(placedOrders(c.userId).filter { orderState(it) == "ACTIVE" }.sortedBy { it.pickup.first }.map { fullOrderJson(it) })) },
        Route("GET", "api/orders/inactive", true, ::inactiveOrders),
        Route("GET", "api/orders/{}", true) { c -> ok(fullOrderJson(myOrder(c))) },
        Route("POST", "api/orders/{}/redeem", true, ::redeemOrder),
        Route("POST", "api/orders/{}/collected", true, ::setCollected),
        Route("POST", "api/orders/{}/rate", true, ::rateOrder),
        // Contact us and auto refund
        Route("POST", "api/support/consumer", true, ::consumerSupport),
        Route("POST", "api/support/business", true) { _ -> ok(obj("state" to "RECEIVED")) },
        Route("POST", "api/support/refunds/choice", true, ::refundChoice),
        Route("POST", "api/support/refunds/{}/voucher", true, ::issueRefundVoucher),
        // Payment methods screen: delete a saved card (404 when the user has none with that identifier).
        Route("POST", "api/payment-methods/delete", true) { c ->
            if (savedMethods[c.userId]?.removeIf { it.str("card_identifier") == c.body.str("card_identifier") } != true) throw Fail(404, "no such card")
            ok(obj("status" to "DELETED"))
        },
        // Store sign-up: records the user's request; stores can join in the seed's store_signup_countries.
        Route("POST", "api/store-signup", true, ::signUpStore),
        // Pages the app opens in its web view: a business user's store and the store sign-up form of a country.
        Route("GET", "my-store/{}", false) { c -> page(accounts[c.params[0]]?.user?.takeIf { it.bool("is_business") }?.str("name") ?: throw Fail(404, "no such store"), "") },
        Route("GET", "store-signup/form", false, ::storeSignupForm),
        // We Care: items of the public we-care stores, nearest first, a page (from 0) at a time.
        Route("POST", "api/we-care/items", true) { c ->
            val page = c.query["page"]?.toInt() ?: 0
            val weCare = visibleItems(c.userId, false, c.body["origin"] as? JsonObject).filter { (it["store"] as JsonObject).bool("we_care") }
            ok(obj("items" to weCare.drop(page * weCarePageSize).take(weCarePageSize)))
        },
    )
    private val weCarePageSize = 10

    // Contact us and auto refund. A complaint about the quality or quantity of a collected order
    // is offered a refund once per order: a voucher always, the original payment while the pickup ended
    // less than 48 hours ago. The choice must be one offered; a voucher choice is then issued once.
    private class Refund(val id: String, val userId: String, val orderId: String, val types: List<String>) {
        var choice: String? = null
        var voucherIssued = false
    }
    private val refunds = LinkedHashMap<String, Refund>()

    private fun consumerSupport(c: Call): Answer {
        if (c.body.str("feedback").isNullOrBlank()) throw Fail(400, "feedback missing")
        val order = c.body.str("order_id")?.let { orders[it] }?.takeIf { it.userId == c.userId }
        val refundable = order != null && c.body.str("contact_reason") == "BAD_ORDER_EXPERIENCE" &&
            c.body.str("contact_topic") in setOf("LOW_QUALITY", "LOW_QUANTITY") && orderState(order) == "REDEEMED" &&
            refunds.values.none { it.orderId == order.id }
        if (!refundable) return ok(obj("supported_refunding_types" to emptyList<String>()))
        val recent = OffsetDateTime.now().isBefore(OffsetDateTime.parse(order!!.pickup.second).plusHours(48))
        val types = c.body.strings("refund_types").filter { it == "VOUCHER" || it == "ORIGINAL_PAYMENT" && recent }
        if (types.isEmpty()) return ok(obj("supported_refunding_types" to types))
        val refund = Refund(UUID.randomUUID().toString(), c.userId, order.id, types)
        refunds[refund.id] = refund
        return ok(obj("supported_refunding_types" to types, "refunding_uuid" to refund.id))
    }

    private fun refundChoice(c: Call): Answer {
        val refund = refunds[c.body.str("refunding_uuid")]?.takeIf { it.userId == c.userId } ?: throw Fail(404, "no such refund")
        val type = c.body.str("type")
        if (refund.choice != null) throw Fail(409, "REFUND_ALREADY_CHOSEN")
        if (type !in refund.types) throw Fail(409, "REFUND_TYPE_NOT_OFFERED")
        refund.choice = type
        return ok(obj("state" to "ACCEPTED", "type" to type))
    }

    private fun issueRefundVoucher(c: Call): Answer {
        val refund = refunds[c.params[0]]?.takeIf { it.userId == c.userId } ?: throw Fail(404, "no such refund")
        if (refund.choice != "VOUCHER" || refund.voucherIssued) throw Fail(409, "NO_VOUCHER_TO_ISSUE")
        refund.voucherIssued = true
        // The voucher is worth the order: one item up to what the order cost, valid for a year, listed with the user's vouchers.
        val order = orders.getValue(refund.orderId)
        val item = items.getValue(order.itemId)
        val store = storeOf(item)
        val code = "REFUND-" + order.id
        vouchers[code] = obj("id" to "refund-" + refund.id, "name" to "Refund voucher", "short_description" to "For order ${order.id} at ${store.str("store_name")}",
            "valid_from" to Instant.now().toString(), "valid_to" to Instant.now().plus(365, ChronoUnit.DAYS).toString(), "items" to 1,
            "max_item_price" to item.int("price") * order.quantity, "currency" to store.str("currency"), "filter_type" to "NONE")
        seats[code] = 0
        mine(c.userId)[code] = 1
        return ok(obj("state" to "ISSUED"))
    }

    /** Starts listening on 127.0.0.1 ([port] 0 = any free port) and returns the port. */
    fun start(port: Int): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** For tests: every access token issued so far is expired from now on. */
    @Synchronized
    fun expireAccessTokens() {
        accessTokens.replaceAll { _, v -> v.first to 0L }
    }

    /** For tests: the store moves an order's pickup window (ISO times); the order is marked changed until the user has seen it. */
    @Synchronized
    fun movePickup(orderId: String, start: String, end: String) {
        val order = orders.getValue(orderId)
        order.pickup = start to end
        order.pickupChanged = true
    }

    /** Sets the message page every start shows (null: none) and whether the app is blocked (it then shows the page and goes no further). */
    @Synchronized
    fun announce(messageUrl: String?, blockApp: Boolean) {
        this.messageUrl = messageUrl
        appBlocked = blockApp
    }

    // Transport

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val answer = try {
            dispatch(ex)
        } catch (e: Fail) {
            Answer(e.status, obj("error" to e.message))
        } catch (e: Exception) {
            Answer(400, obj("error" to e.toString()))
        }
        val bytes = (answer.html ?: answer.body.toString()).toByteArray()
        ex.responseHeaders.add("Content-Type", if (answer.html != null) "text/html; charset=utf-8" else "application/json")
        answer.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(answer.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange): Answer {
        val path = ex.requestURI.path.trim('/').split('/')
        val route = routes.firstOrNull { r ->
            r.method == ex.requestMethod && r.parts.size == path.size && r.parts.indices.all { r.parts[it] == "{}" || r.parts[it] == path[it] }
        } ?: throw Fail(404, "no route for ${ex.requestMethod} ${ex.requestURI.path}")
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        val query = ex.requestURI.rawQuery?.split('&')?.associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        var userId = ""
        if (route.authenticated) {
            val token = accessTokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            if (token == null || token.second < System.currentTimeMillis() || token.first !in accounts) throw Fail(401, "access token missing, unknown or expired")
            userId = token.first
        }
        return route.handle(Call(route.parts.indices.filter { route.parts[it] == "{}" }.map { path[it] }, query.orEmpty(), body, userId))
    }

    // Session and user

    private fun issueTokens(userId: String): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = userId to System.currentTimeMillis() + accessTokenLifetimeMillis
        refreshTokens[refresh] = userId
        return obj("access_token" to access, "refresh_token" to refresh)
    }

    private fun signedIn(userId: String): Answer {
        val tokens = issueTokens(userId)
        return ok(JsonObject(tokens + ("user" to JsonObject(accounts.getValue(userId).user + ("refresh_token" to tokens["refresh_token"]!!)))))
    }

    private fun accountByEmail(email: String?) = accounts.values.firstOrNull { email != null && it.user.str("email").equals(email.trim(), true) }

    private fun login(c: Call): Answer {
        val account = accountByEmail(c.body.str("email"))
        if (account == null || account.password != c.body.str("password")) throw Fail(401, "wrong e-mail or password")
        return signedIn(account.user.str("user_id")!!)
    }

    private fun signUp(c: Call): Answer {
        val email = c.body.str("email")?.trim()
        val password = c.body.str("password")
        if (email.isNullOrEmpty() || !email.contains('@') || password.isNullOrEmpty()) throw Fail(400, "e-mail and password needed")
        if (accountByEmail(email) != null) throw Fail(409, "e-mail already signed up")
        val id = "u" + (accounts.size + 1) + "-" + UUID.randomUUID().toString().take(8)
        accounts[id] = Account(obj("user_id" to id, "email" to email, "country_iso" to c.body.str("country_id"), "push_notifications" to true), password)
        favorites[id] = HashSet()
        return signedIn(id)
    }

    private fun passwordReset(c: Call): Answer {
        accountByEmail(c.body.str("email")) ?: throw Fail(404, "no account with this e-mail")
        return ok(obj("status" to "EMAIL_SENT"))
    }

    private fun refresh(c: Call): Answer {
        val userId = refreshTokens.remove(c.body.str("refresh_token")) ?: throw Fail(401, "refresh token unknown")
        if (userId !in accounts) throw Fail(401, "account deleted")
        return ok(issueTokens(userId))
    }

    private fun updateUser(c: Call): Answer {
        val account = accounts.getValue(c.userId)
        val other = accountByEmail(c.body.str("email"))
        if (other != null && other !== account) throw Fail(409, "e-mail in use")
        account.user = JsonObject(account.user + c.body.filter { (k, v) -> k != "user_id" && k != "refresh_token" && v !is JsonNull })
        return ok(account.user)
    }

    private fun ownUserId(c: Call) {
        if (c.params[0] != c.userId) throw Fail(403, "not your account")
    }

    private fun deleteUser(c: Call): Answer {
        ownUserId(c)
        val account = accounts.remove(c.userId)!!
        accessTokens.values.removeIf { it.first == c.userId }
        refreshTokens.values.removeIf { it == c.userId }
        return ok(account.user)
    }

    private fun exportUser(c: Call): Answer {
        ownUserId(c)
        val user = accounts.getValue(c.userId).user
        return ok(user)
    }

    // Items and stores

    private fun pickup(item: JsonObject): Pair<String, String> {
        val day = LocalDate.now(ZoneOffset.UTC).plusDays(1)
        val (start, end) = item.strings("pickup").map { day.atTime(LocalTime.parse(it)).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) }
        return start to end
    }

    private fun distance(store: JsonObject, origin: JsonObject?): Double {
        if (origin == null) return 0.0
        val at = store.obj("location")
        fun rad(d: Double?) = Math.toRadians(d ?: 0.0)
        val (la1, lo1, la2, lo2) = listOf(rad(origin.dbl("latitude")), rad(origin.dbl("longitude")), rad(at.dbl("latitude")), rad(at.dbl("longitude")))
        return 2 * 6371.0 * asin(sqrt(sin((la2 - la1) / 2).pow(2) + cos(la1) * cos(la2) * sin((lo2 - lo1) / 2).pow(2)))
    }

    private fun price(minorUnits: Int, store: JsonObject) = obj("currency" to store.str("currency"), "decimals" to 2, "minor_units" to minorUnits)

    private fun excludingTaxes(minorUnits: Int, store: JsonObject) = Math.round(minorUnits * 100.0 / (100 + store.int("vat_percent"))).toInt()

    private fun taxes(minorUnits: Int, store: JsonObject) =
        listOf(obj("tax_description" to "VAT ${store.int("vat_percent")}%", "tax_amount" to price(minorUnits - excludingTaxes(minorUnits, store), store)))

    private fun storeOf(item: JsonObject) = stores.getValue(item.str("store_id")!!)

    private fun isHidden(store: JsonObject) = store.str("hidden_code") != null

    private fun storeJson(store: JsonObject, distance: Double) = obj(
        "store_id" to store.str("store_id"), "store_name" to store.str("store_name"), "branch" to store.str("branch"),
        "distance" to distance, "we_care" to store.bool("we_care"),
        "store_location" to obj("address" to store.obj("address"), "location" to store.obj("location")),
    )

    private fun itemJson(id: String, userId: String, origin: JsonObject?): JsonObject {
        val item = items.getValue(id)
        val store = storeOf(item)
        val (start, end) = pickup(item)
        val distance = distance(store, origin)
        val minor = item.int("price")
        return obj(
            "item" to obj(
                "item_id" to id, "name" to item.str("name"), "description" to item.str("description"),
                "price_including_taxes" to price(minor, store), "price_excluding_taxes" to price(excludingTaxes(minor, store), store),
                "value_including_taxes" to price(item.int("value"), store), "sales_taxes" to taxes(minor, store),
                "taxation_policy" to "PRICE_INCLUDES_TAXES", "item_category" to item.str("item_category"), "diet_categories" to item["diet_categories"],
            ),
            "store" to storeJson(store, distance),
            "pickup_interval" to obj("start" to start, "end" to end),
            "distance" to distance,
            "item_state" to when {
                item.bool("sales_ended") -> "SALES_ENDED"
                stock.getValue(id) <= 0 -> "SOLD_OUT"
                else -> "AVAILABLE"
            },
            "favorite" to (id in favorites[userId].orEmpty()),
            "items_available" to stock.getValue(id),
            "user_purchase_limit" to item.int("user_purchase_limit"),
        )
    }

    // Items of public stores, or (hiddenOnly) of the hidden stores the user unlocked; nearest first.
    private fun visibleItems(userId: String, hiddenOnly: Boolean, origin: JsonObject?) = items.values
        .filter { val store = storeOf(it); if (hiddenOnly) store.str("store_id") in unlocked[userId].orEmpty() else !isHidden(store) }
        .map { itemJson(it.str("item_id")!!, userId, origin) }
        .sortedBy { it.dbl("distance") }

    // The discover filter's rules (StoreFilter): sold out, categories (SHOW_ALL = any), every diet, pickup inside the time window.
    private fun matches(item: JsonObject, filter: JsonObject?): Boolean {
        if (filter == null) return true
        if (filter.bool("hide_sold_out") && item.int("items_available") <= 0) return false
        val categories = filter.strings("categories") - "SHOW_ALL"
        if (categories.isNotEmpty() && item.obj("item").str("item_category") !in categories) return false
        if (!item.obj("item").strings("diet_categories").containsAll(filter.strings("diets"))) return false
        val from = filter.int("start_hour") * 60 + filter.int("start_minute")
        val to = (if ("end_hour" in filter) filter.int("end_hour") else 24) * 60 + filter.int("end_minute")
        if (from == 0 && to == 24 * 60) return true
        val start = OffsetDateTime.parse(item.obj("pickup_interval").str("start"))
        val end = OffsetDateTime.parse(item.obj("pickup_interval").str("end"))
        val endMinutes = end.hour * 60 + end.minute + if (end.toLocalDate().isAfter(start.toLocalDate())) 24 * 60 else 0
        return start.hour * 60 + start.minute >= from && endMinutes <= to
    }

    // The favourites bucket always comes back (the app looks it up in every answer); it ignores radius and filter.
    private fun discover(c: Call): Answer {
        val origin = c.body["origin"] as? JsonObject
        val radius = c.body.dbl("radius") ?: 0.0
        val filter = c.body["filters"] as? JsonObject
        val types = c.body.strings("bucket_types")
        val all = visibleItems(c.userId, false, origin)
        val groupings = seed.list("buckets").filter { it.bool("favorites") || types.isEmpty() || it.str("bucket_id") in types }.map { bucket ->
            if (bucket.bool("supermarkets")) {
                // The supermarket row lists stores, not items.
                val near = stores.values.filter { it.bool("supermarket") && !isHidden(it) }.map { storeJson(it, distance(it, origin)) }
                    .filter { origin == null || radius <= 0 || it.dbl("distance")!! <= radius }
                return@map obj("type" to "SUPERMARKET_BUCKET", "supermarket_bucket" to obj("bucket_id" to bucket.str("bucket_id"), "stores" to near))
            }
            val category = bucket.str("category")
            val picked = if (bucket.bool("favorites")) all.filter { it.bool("favorite") } else all.filter {
                (origin == null || radius <= 0 || it.dbl("distance")!! <= radius) && matches(it, filter) &&
                    (category == null || it.obj("item").str("item_category") == category)
            }
            obj("type" to "DISCOVER_BUCKET", "bucket" to obj("bucket_id" to bucket.str("bucket_id"), "is_favorite" to bucket.bool("favorites"), "items" to picked))
        }
        return ok(obj("groupings" to groupings))
    }

    private fun listItems(c: Call) = ok(obj("items" to visibleItems(c.userId, c.body.bool("hidden_only"), c.body["origin"] as? JsonObject)
        .filter { !c.body.bool("favorites_only") || it.bool("favorite") }))

    private fun setFavorite(c: Call): Answer {
        val id = c.params[0]
        if (id !in items) throw Fail(404, "no such item")
        val mine = favorites.getOrPut(c.userId) { HashSet() }
        if (c.body.bool("is_favorite")) mine.add(id) else mine.remove(id)
        return ok(itemJson(id, c.userId, null))
    }

    private fun getStore(c: Call): Answer {
        val store = stores[c.params[0]]
        if (store == null || isHidden(store) && c.params[0] !in unlocked[c.userId].orEmpty()) throw Fail(404, "no such store")
        val origin = c.body["origin"] as? JsonObject
        val storeItems = items.values.filter { it.str("store_id") == c.params[0] }.map { itemJson(it.str("item_id")!!, c.userId, origin) }
        return ok(JsonObject(storeJson(store, distance(store, origin)) + ("items" to JsonArray(storeItems))))
    }

    private fun unlockHiddenStore(c: Call): Answer {
        val store = stores.values.firstOrNull { isHidden(it) && it.str("hidden_code").equals(c.body.str("code")?.trim(), true) }
            ?: return ok(obj("status" to "INVALID_CODE"))
        val added = unlocked.getOrPut(c.userId) { LinkedHashSet() }.add(store.str("store_id")!!)
        return ok(obj("status" to if (added) "OK" else "ALREADY_UNLOCKED"))
    }

    private fun removeHiddenStore(c: Call): Answer {
        if (unlocked[c.userId]?.remove(c.params[0]) != true) throw Fail(404, "store not unlocked")
        return ok(obj("status" to "REMOVED"))
    }

    // Vouchers

    private fun mine(userId: String) = userVouchers.getOrPut(userId) { LinkedHashMap() }

    private fun myVoucher(c: Call) = mine(c.userId).keys.firstOrNull { vouchers.getValue(it).str("id") == c.params[0] } ?: throw Fail(404, "no such voucher")

    private fun addVoucher(c: Call): Answer {
        val code = c.body.str("code")?.trim()?.uppercase()
        val voucher = vouchers[code] ?: return ok(obj("state" to "INVALID"))
        code!!
        val countries = voucher.strings("countries")
        val state = when {
            Instant.now().isAfter(Instant.parse(voucher.str("valid_to"))) -> "EXPIRED"
            code in mine(c.userId) || countries.isNotEmpty() && accounts.getValue(c.userId).user.str("country_iso") !in countries -> "USER_NOT_ELIGIBLE"
            seats.getValue(code) == 0 -> "NO_SEATS_LEFT"
            seats.getValue(code) < voucher.int("items") -> "NOT_ENOUGH_SEATS"
            else -> "SUCCESS"
        }
        if (state != "SUCCESS") return ok(obj("state" to state))
        seats[code] = seats.getValue(code) - voucher.int("items")
        mine(c.userId)[code] = voucher.int("items")
        return ok(obj("state" to state, "voucher" to voucherJson(c.userId, code, true)))
    }

    private fun voucherJson(userId: String, code: String, details: Boolean): JsonObject {
        val v = vouchers.getValue(code)
        val left = mine(userId).getValue(code)
        val state = if (Instant.now().isAfter(Instant.parse(v.str("valid_to")))) "EXPIRED" else if (left == 0) "USED" else "ACTIVE"
        val summary = obj("id" to v.str("id"), "name" to v.str("name"), "state" to state)
        if (!details) return summary
        return JsonObject(summary + obj(
            "valid_from" to v.str("valid_from"), "valid_to" to v.str("valid_to"), "short_description" to v.str("short_description"),
            "items_left" to left, "max_item_price" to price(v.int("max_item_price"), v), "filter_type" to v.str("filter_type"),
        ))
    }

    private fun voucherFilter(c: Call): Answer {
        val v = vouchers.getValue(myVoucher(c))
        val listed = v.strings("stores").map { stores.getValue(it) }.map { obj("store_id" to it.str("store_id"), "store_name" to it.str("store_name"), "branch" to it.str("branch")) }
        val type = v.str("filter_type")
        return ok(obj("whitelist" to if (type == "WHITELIST") listed else emptyList(), "blacklist" to if (type == "BLACKLIST") listed else emptyList()))
    }

    // Checkout and orders

    private fun held(userId: String, itemId: String) = orders.values.filter { it.userId == userId && it.itemId == itemId && it.state in liveOrderStates }.sumOf { it.quantity }

    // One line per quantity the user may still buy: price x quantity, with the taxes it includes.
    private fun priceCalculations(c: Call): Answer {
        val item = items[c.params[0]] ?: throw Fail(404, "no such item")
        val store = storeOf(item)
        val limit = item.int("user_purchase_limit")
        val max = minOf(stock.getValue(c.params[0]), if (limit > 0) limit - held(c.userId, c.params[0]) else Int.MAX_VALUE)
        return ok(JsonArray((1..max).map { q ->
            val total = item.int("price") * q
            obj("quantity" to q, "price_including_taxes" to price(total, store), "price_excluding_taxes" to price(excludingTaxes(total, store), store), "sales_taxes" to taxes(total, store))
        }))
    }

    // With an item: the user's saved methods the store accepts, then the store's methods; without: the saved methods.
    private fun paymentMethods(c: Call): Answer {
        val saved = savedMethods[c.userId].orEmpty()
        val itemId = c.query["item_id"]
        // Payment methods screen: only users of a country one can sign up in may pay.
            ?: if (accounts.getValue(c.userId).user.str("country_iso") !in seed.list("countries").map { it.str("iso") }) throw Fail(403, "USER_COUNTRY_NOT_SUPPORTED")
            else return ok(obj("payment_methods" to saved))
        val accepted = storeOf(items[itemId] ?: throw Fail(404, "no such item")).strings("payment_types")
        // Checkout (item page): each method carries the provider's own description of it (adyen_payload).
        val offered = accepted.map { obj("payment_provider" to "ADYEN", "provider_type" to "adyenPaymentMethod", "payment_type" to it,
            "adyen_payload" to JsonObject(obj("type" to providerMethodType(it), "name" to it) + if (it != "IDEAL") obj() else
                obj("details" to listOf(obj("key" to "issuer", "type" to "select", "items" to seed.list("ideal_issuers"))))).toString()) }
        return ok(obj("payment_methods" to saved.filter { it.str("payment_type") in accepted } + offered))
    }

    private fun createOrder(c: Call): Answer {
        val itemId = c.params[0]
        val item = items[itemId] ?: throw Fail(404, "no such item")
        val quantity = c.body.int("quantity")
        if (quantity < 1) throw Fail(400, "quantity must be at least 1")
        val left = stock.getValue(itemId)
        val limit = item.int("user_purchase_limit")
        val state = when {
            item.bool("sales_ended") -> "SALE_CLOSED"
            left == 0 -> "SOLD_OUT"
            limit > 0 && held(c.userId, itemId) + quantity > limit -> "OVER_USER_LIMIT"
            quantity > left -> "INSUFFICIENT_STOCK"
            else -> "SUCCESS"
        }
        if (state != "SUCCESS") return ok(obj("state" to state))
        stock[itemId] = left - quantity
        val order = Order("o" + (orders.size - seededOrders.size + 1), c.userId, itemId, quantity, pickup(item), "RESERVED")
        orders[order.id] = order
        return ok(obj("state" to state, "order" to orderJson(order)))
    }

    private fun cancelUntil(order: Order) = OffsetDateTime.parse(order.pickup.first).minusHours(2)

    private fun orderJson(o: Order): JsonObject {
        val item = items.getValue(o.itemId)
        val store = storeOf(item)
        val total = item.int("price") * o.quantity
        return obj(
            "order_id" to o.id, "state" to when (o.state) { "REDEEMED", "CANCELLED", "EXPIRED", "FAILED" -> o.state; else -> "ACTIVE" },
            "item_id" to o.itemId, "item_name" to item.str("name"), "store_id" to store.str("store_id"), "store_name" to store.str("store_name"),
            "store_branch" to store.str("branch"), "quantity" to o.quantity, "price" to price(total, store), "price_including_taxes" to price(total, store),
            "price_excluding_taxes" to price(excludingTaxes(total, store), store), "sales_taxes" to taxes(total, store),
            "total_applied_taxes" to price(total - excludingTaxes(total, store), store),
            "pickup_interval" to obj("start" to o.pickup.first, "end" to o.pickup.second),
            "pickup_location" to obj("address" to store.obj("address"), "location" to store.obj("location")),
            "cancel_until" to cancelUntil(o).toString(), "time_of_purchase" to o.created,
            "confirmation_email" to accounts[o.userId]?.user?.str("email"),
            "has_collection_time_changed" to o.pickupChanged,
        )
    }

    private fun myOrder(c: Call) = orders[c.params[0]]?.takeIf { it.userId == c.userId } ?: throw Fail(404, "no such order")

    private fun myPayment(c: Call) = payments[c.params[0]]?.takeIf { it.order.userId == c.userId } ?: throw Fail(404, "no such payment")

    // The provider captures an authorised payment before the next status read: the order is then paid.
    private fun settle(order: Order): Order {
        for (p in payments.values) if (p.order === order && p.state == "AUTHORIZED") {
            p.state = "CAPTURED"
            order.state = "PAID"
        }
        return order
    }

    private fun cancelOrder(c: Call): Answer {
        val order = orders[c.params[0]]?.takeIf { it.userId == c.userId } ?: return ok(obj("state" to "ORDER_NOT_FOUND"))
        val state = when {
            order.state == "CANCELLED" -> "ALREADY_CANCELLED"
            order.state == "REDEEMED" -> "ALREADY_REDEEMED"
            OffsetDateTime.now().isAfter(cancelUntil(order)) -> "DEADLINE_EXCEEDED"
            else -> "CANCELLED"
        }
        if (state == "CANCELLED") {
            order.state = "CANCELLED"
            stock[order.itemId] = stock.getValue(order.itemId) + order.quantity
            payments.values.filter { it.order === order && it.state in setOf("AUTHORIZED", "CAPTURED", "ADDITIONAL_AUTHORIZATION_REQUIRED") }.forEach { it.state = "CANCELLED" }
        }
        return ok(obj("state" to state))
    }

    // Stands in for the payment provider: a card is authorised at once (and captured before the next status read),
    // a redirect method once the app sends its additional authorisation, after the shopper is back from the redirect url.
    private fun pay(c: Call): Answer {
        val order = myOrder(c)
        if (order.state != "RESERVED" && order.state != "PAYMENT_PENDING") throw Fail(409, "order is ${order.state}")
        if (payments.values.any { it.order === order && it.state in setOf("AUTHORIZED", "CAPTURED") }) throw Fail(409, "order already paid")
        val auth = c.body.obj("authorization")
        val payload = auth.obj("authorization_payload")
        val savedId = payload.str("saved_payment_method_identifier")
        val saved = savedMethods[c.userId].orEmpty().firstOrNull { it.str("card_identifier") == savedId }
        val type = saved?.str("payment_type") ?: payload.str("payment_type") ?: "CREDITCARD"
        val p = Payment("p" + (payments.size + 1), order, type, auth.str("payment_provider") ?: "ADYEN")
        p.cardId = savedId
        p.returnUrl = auth.str("return_url")
        when {
            savedId != null && saved == null -> p.failureReason = "UNKNOWN_PAYMENT_METHOD"
            type !in storeOf(items.getValue(order.itemId)).strings("payment_types") -> p.failureReason = "PAYMENT_METHOD_NOT_ACCEPTED"
            type in redirectTypes -> {
                p.state = "ADDITIONAL_AUTHORIZATION_REQUIRED"
                p.payload = obj("type" to "redirect", "method" to "GET", "paymentMethodType" to type.lowercase(), "url" to "${baseUrl}pay/redirect/${p.id}", "paymentData" to p.id)
            }
            saved == null && payload.bool("store_payment_card") -> {
                val card = obj(
                    "payment_provider" to p.provider, "provider_type" to "adyenSavedPaymentMethod", "payment_type" to type,
                    "last_four_digits" to payload.str("payload").orEmpty().filter { it.isDigit() }.takeLast(4).padStart(4, '0'),
                    "card_identifier" to "card-" + UUID.randomUUID().toString().take(8),
                )
                savedMethods.getOrPut(c.userId) { ArrayList() }.add(JsonObject(card + obj("adyen_payload" to
                    obj("type" to providerMethodType(type), "id" to card.str("card_identifier"), "lastFour" to card.str("last_four_digits")).toString())))
                p.cardId = card.str("card_identifier")
            }
        }
        if (p.failureReason != null) p.state = "FAILED" else order.state = "PAYMENT_PENDING"
        payments[p.id] = p
        return ok(paymentJson(p))
    }

    private fun authorize(p: Payment) {
        if (p.state != "ADDITIONAL_AUTHORIZATION_REQUIRED") throw Fail(409, "payment is ${p.state}")
        p.state = "AUTHORIZED"
        p.payload = null
    }

    private fun sendAuthorization(c: Call): Answer {
        val p = myPayment(c)
        authorize(p)
        return ok(paymentJson(p))
    }

    // The provider's page the shopper is sent to: it sends the shopper back to the app's return url, which then authorises.
    private fun providerRedirect(c: Call): Answer {
        val p = payments[c.params[0]] ?: throw Fail(404, "no such payment")
        val back = p.returnUrl ?: return ok(paymentJson(p))
        return Answer(302, paymentJson(p), back + (if ('?' in back) "&" else "?") + "payment_id=" + URLEncoder.encode(p.id, "UTF-8"))
    }

    // Checkout (item page): the provider's name for a payment type.
    private fun providerMethodType(type: String) = when (type) { "CREDITCARD" -> "scheme"; "BCMCCARD" -> "bcmc"; else -> type.lowercase() }

    private fun paymentJson(p: Payment) = obj(
        "state" to p.state, "payload" to p.payload?.toString(), "payment_id" to p.id, "payment_provider" to p.provider,
        "failure_reason" to p.failureReason, "order_id" to p.order.id,
    )

    // Orders: list, order screen, collect, rate

    private val seededOrders = HashSet<String>()
    private val ratings = HashMap<String, Pair<Int, Boolean?>>() // order -> overall rating, would buy again
    private val pastPageSize = 2

    init {
        val now = OffsetDateTime.now(ZoneOffset.UTC)
        for (o in seed.list("orders")) {
            val (start, end) = o.strings("pickup_minutes").map { now.plusMinutes(it.toLong()).toString() }
            orders[o.str("order_id")!!] = Order(o.str("order_id")!!, o.str("user_id")!!, o.str("item_id")!!, o.int("quantity"), start to end, o.str("state")!!)
            seededOrders.add(o.str("order_id")!!)
        }
    }

    // Collecting (the swipe) is possible from the pickup start until an hour after its end.
    private fun redeemEnd(o: Order) = OffsetDateTime.parse(o.pickup.second).plusHours(1)

    // The state the app sees: a live order is ACTIVE until its redeem window closes, then UNREDEEMED (the app asks whether it was collected).
    private fun orderState(o: Order) = when (settle(o).state) {
        "REDEEMED", "CANCELLED", "EXPIRED", "FAILED" -> o.state
        else -> if (OffsetDateTime.now().isAfter(redeemEnd(o))) "UNREDEEMED" else "ACTIVE"
    }

    // The user's orders: paid ones (also when cancelled after paying) and those of the seed; reservations never paid are left out.
    private fun placedOrders(userId: String) = orders.values.filter { o ->
        o.userId == userId && (o.id in seededOrders || settle(o).state in setOf("PAID", "REDEEMED", "EXPIRED") ||
            o.state == "CANCELLED" && payments.values.any { it.order === o && it.state == "CANCELLED" })
    }

    // Times go out with seconds and offset ("2024-05-01T17:00:00Z"), the form the app's ItemUtils reads.
    private fun appTime(t: Any) = OffsetDateTime.parse(t.toString()).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))

    private fun fullOrderJson(o: Order) = JsonObject(orderJson(o) + obj(
        "state" to orderState(o), "pickup_interval" to obj("start" to appTime(o.pickup.first), "end" to appTime(o.pickup.second)),
        "redeem_interval" to obj("start" to appTime(o.pickup.first), "end" to appTime(redeemEnd(o))), "cancel_until" to appTime(cancelUntil(o)),
        "is_rated" to (o.id in ratings), "overall_rating" to ratings[o.id]?.first, "would_buy_again" to ratings[o.id]?.second,
    ))

    // Past orders, newest pickup first, a page (from 0) at a time.
    private fun inactiveOrders(c: Call): Answer {
        val page = c.query["page"]?.toInt() ?: 0
        val past = placedOrders(c.userId).filter { orderState(it) != "ACTIVE" }.sortedByDescending { it.pickup.first }
        return ok(obj("orders" to past.drop(page * pastPageSize).take(pastPageSize).map { fullOrderJson(it) }, "has_more" to (past.size > (page + 1) * pastPageSize)))
    }

    private fun redeemOrder(c: Call): Answer {
        val o = myOrder(c)
        if (orderState(o) != "ACTIVE" || o.state != "PAID" || OffsetDateTime.now().isBefore(OffsetDateTime.parse(o.pickup.first))) throw Fail(409, "ORDER_NOT_REDEEMABLE")
        o.state = "REDEEMED"
        return ok(fullOrderJson(o))
    }

    // The answer to "did you collect?": collected makes the order redeemed, not collected ends it as expired.
    private fun setCollected(c: Call): Answer {
        val o = myOrder(c)
        if (orderState(o) != "UNREDEEMED") throw Fail(409, "ORDER_NOT_UNREDEEMED")
        o.state = if (c.body.bool("collected")) "REDEEMED" else "EXPIRED"
        return ok(fullOrderJson(o))
    }

    private fun rateOrder(c: Call): Answer {
        val o = myOrder(c)
        val rating = c.body.int("overall_rating")
        if (orderState(o) != "REDEEMED") throw Fail(409, "ORDER_NOT_REDEEMED")
        if (o.id in ratings) throw Fail(409, "ORDER_ALREADY_RATED")
        if (rating !in 1..5) throw Fail(400, "overall_rating must be 1 to 5")
        ratings[o.id] = rating to (c.body["would_buy_again"] as? JsonPrimitive)?.booleanOrNull
        return ok(fullOrderJson(o))
    }

    // Store sign-up

    private val storeSignups = ArrayList<JsonObject>()

    /** The store sign-ups received so far, each as JSON (user, e-mail, phone, country). */
    fun storeSignups(): List<String> = storeSignups.map { it.toString() }

    private fun signUpStore(c: Call): Answer {
        val iso = c.body.str("country_iso") ?: throw Fail(400, "country_iso needed")
        val user = accounts.getValue(c.userId).user
        storeSignups.add(obj("user_id" to c.userId, "email" to user.str("email"), "phone_country_code" to user.str("phone_country_code"),
            "phone_number" to user.str("phone_number"), "country_iso" to iso))
        val allowed = iso in seed.strings("store_signup_countries")
        return ok(obj("country_iso" to iso, "allowed" to allowed, "form_url" to if (allowed) "${baseUrl}store-signup/form?country=$iso" else null))
    }

    private fun storeSignupForm(c: Call): Answer {
        val iso = c.query["country"]?.takeIf { it in seed.strings("store_signup_countries") } ?: throw Fail(404, "no form for this country")
        val fields = listOf("store_name" to "Store name", "address" to "Address", "email" to "E-mail", "phone" to "Phone")
            .joinToString("") { (name, label) -> "<p><label>$label <input name=\"$name\" required></label></p>" }
        return page("Sign up your store", "<form onsubmit=\"if (window.Android) Android.submitBtnClicked(); return false;\">" +
            "<input type=\"hidden\" name=\"country\" value=\"$iso\">$fields<button type=\"submit\">Send</button></form>")
    }

    private fun page(title: String, body: String): Answer {
        val escaped = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        return Answer(200, JsonNull, html = "<!DOCTYPE html><html><head><title>$escaped</title></head><body><h1>$escaped</h1>$body</body></html>")
    }

    // JSON helpers

    private fun ok(body: JsonElement) = Answer(200, body)

    private fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Iterable<*> -> JsonArray(v.map { json(it) })
        else -> JsonPrimitive(v.toString())
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { it.first to json(it.second) })

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
    private fun JsonObject.int(key: String) = (this[key] as? JsonPrimitive)?.intOrNull ?: 0
    private fun JsonObject.dbl(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull
    private fun JsonObject.bool(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull ?: false
    private fun JsonObject.obj(key: String) = this[key] as? JsonObject ?: JsonObject(emptyMap())
    private fun JsonObject.list(key: String) = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
    private fun JsonObject.strings(key: String) = (this[key] as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()
}

/** Starts the server on the port given as args[0] (default 8080) and prints its URL. */
fun main(args: Array<String>) {
    val port = StubServer().start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Stub server at http://127.0.0.1:$port/")
}
