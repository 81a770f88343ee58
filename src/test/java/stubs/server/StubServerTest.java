// Tests of the stand-in for the app's backend (stubs/): the rules the app's jobs rest on, answers read with the app's models.
package stubs.server;

import static org.junit.Assert.assertEquals;

import com.app.tgtg.model.remote.RefreshTokenResult;
import com.app.tgtg.model.remote.order.OrderInfo;
import com.app.tgtg.model.remote.order.response.CreateOrderResponse;
import com.app.tgtg.model.remote.order.response.PaymentResponse;
import com.app.tgtg.model.remote.voucher.response.AddVoucherResponse;
import java.io.IOException;
import kotlin.Unit;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    /**
     * Answers are decoded with unknown keys ignored, so the app's models need not declare every
     * field the server sends.
     */
    private static final Json JSON = JsonKt.Json(Json.Default, b -> { b.setIgnoreUnknownKeys(true); return Unit.INSTANCE; });
    private final OkHttpClient http = new OkHttpClient();
    private final StubServer server = new StubServer();
    /**
     * Both are set in signIn before each test: the base URL from the port the server chose, and
     * the access token from logging in.
     */
    private String base;
    private String token;

    @Before
    public void signIn() throws IOException {
        base = "http://127.0.0.1:" + server.start(0) + "/";
        token = call("POST", "api/auth/login", "{\"email\":\"alex@example.com\",\"password\":\"secret123\"}", RefreshTokenResult.Companion.serializer()).getAccessToken();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends one request with the bearer token, asserts status 200 and decodes the body as type. A
     * null body sends no body, as GET needs, and try-with-resources closes the response. During
     * signIn the token is still null, so the login request carries "Bearer null".
     */
    private <T> T call(String method, String path, String body, KSerializer<T> type) throws IOException {
        Request.Builder request = new Request.Builder().url(base + path).header("Authorization", "Bearer " + token)
                .method(method, body == null ? null : RequestBody.create(body, MediaType.get("application/json")));
        try (Response response = http.newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return JSON.decodeFromString(type, response.body().string());
        }
    }

    private String order(String itemId, int quantity) throws IOException {
        CreateOrderResponse r = call("POST", "api/orders/create/" + itemId, "{\"quantity\":" + quantity + "}", CreateOrderResponse.Companion.serializer());
        // Returns the new order's id, or the state name when the server made no order, so one
        // string covers both success and refusal.
        return r.getOrder() == null ? r.getState().name() : r.getOrder().getOrderId();
    }

    private String status(String orderId) throws IOException {
        return call("GET", "api/orders/" + orderId + "/status", null, OrderInfo.Companion.serializer()).getState().name();
    }

    @Test
    public void stockRunsOutOnCreateOrder() throws IOException {
        // Item 102 has one left on a fresh server: an order for two is refused, an order for one
        // succeeds as o1, and the next order for one finds it sold out.
        assertEquals("INSUFFICIENT_STOCK", order("102", 2));
        assertEquals("o1", order("102", 1));
        assertEquals("SOLD_OUT", order("102", 1));
    }

    @Test
    public void orderIsReservedThenPaidThenCancelled() throws IOException {
        String id = order("102", 1);
        assertEquals("RESERVED", status(id));
        String card = "{\"authorization\":{\"authorization_payload\":{\"payment_type\":\"CREDITCARD\",\"payload\":\"4111\"}}}";
        // The card payload takes the order from RESERVED, through an AUTHORIZED payment, to PAID
        // with the payment CAPTURED; abort then cancels it.
        assertEquals("AUTHORIZED", call("POST", "api/orders/" + id + "/pay", card, PaymentResponse.Companion.serializer()).getState().name());
        assertEquals("PAID", status(id));
        assertEquals("CAPTURED", call("GET", "api/orders/" + id + "/payment", null, PaymentResponse.Companion.serializer()).getState().name());
        call("POST", "api/orders/" + id + "/abort", "{}", OrderInfo.Companion.serializer());
        assertEquals("CANCELLED", status(id));
    }

    @Test
    public void voucherCodesThatFail() throws IOException {
        // Order matters: welcome succeeds first, and then WELCOME is refused as USER_NOT_ELIGIBLE.
        String[][] cases = {{"nope", "INVALID"}, {"SUMMER20", "EXPIRED"}, {"GONE", "NO_SEATS_LEFT"}, {"NOTHARBOUR", "NOT_ENOUGH_SEATS"},
                {"BELGIUM", "USER_NOT_ELIGIBLE"}, {"welcome", "SUCCESS"}, {"WELCOME", "USER_NOT_ELIGIBLE"}};
        for (String[] c : cases) {
            AddVoucherResponse r = call("POST", "api/vouchers/add", "{\"code\":\"" + c[0] + "\"}", AddVoucherResponse.Companion.serializer());
            // The code is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], r.getState().name());
        }
    }
}
