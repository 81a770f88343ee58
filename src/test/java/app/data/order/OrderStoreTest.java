/*
 * Checks the order DAO against an in-memory Room database. Two active orders are inserted, then
 * one is set to REDEEMED with the sync flag, and the queries must split them by state. await lets
 * Java call the DAO's suspend functions by running each call inside runBlocking with that
 * coroutine's continuation. The redeemed row is read back to show that its sales taxes and
 * packaging option survive storage.
 */
package app.data.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;
import com.app.tgtg.gateway.local.LocalDatabase;
import com.app.tgtg.model.remote.Order;
import com.app.tgtg.model.remote.item.response.ItemsSalesTax;
import com.app.tgtg.model.remote.item.response.PackagingOptions;
import com.app.tgtg.model.remote.order.OrderState;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Redeeming offline moves an order out of the active list and marks it for sync. */
@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Function1<Continuation<T>, Object> call) throws InterruptedException {
        // The runBlocking block is itself a suspend lambda. Passing its continuation c to the DAO
        // call lets that call suspend and resume inside the blocking loop. The raw casts bridge
        // the generic types that Java cannot match.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((Continuation) c));
    }

    private static Order order(String id, String time) {
        Order order = new Order();
        order.setOrderId(id);
        order.setState(OrderState.ACTIVE);
        order.setTimeOfPurchase(time);
        order.setPackagingOption(PackagingOptions.MUST_BRING_BAG);
        // A tax whose second field is null must still come back with its description.
        order.getSalesTaxes().add(new ItemsSalesTax("VAT", null));
        return order;
    }

    @Test
    public void redeemedOfflineLeavesActiveListAndNeedsSync() throws Exception {
        // The database is in-memory, so each run starts empty and nothing outlives db.close().
        LocalDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LocalDatabase.class).build();
        OrderDataSource dao = db.orderDao();
        await(c -> dao.insertOrder(order("o1", "2024-05-01T10:00:00Z"), c));
        await(c -> dao.insertOrder(order("o2", "2024-05-02T10:00:00Z"), c));

        // The third argument, true, is the value the test later expects from getNeedsSync on o1.
        await(c -> dao.updateOrderStateAndSync("o1", OrderState.REDEEMED, true, c));

        List<Order> active = await(c -> dao.getActiveOrders(c));
        assertEquals(1, active.size());
        assertEquals("o2", active.get(0).getOrderId());
        // o2 is still ACTIVE, yet this lookup with true must return null, unlike the o1 lookup
        // below.
        assertNull(await(c -> dao.findOrderByState("o2", OrderState.ACTIVE, true, c)));
        Order redeemed = await(c -> dao.findOrderByState("o1", OrderState.REDEEMED, true, c));
        assertEquals(Boolean.TRUE, redeemed.getNeedsSync());
        assertEquals("VAT", redeemed.getSalesTaxes().get(0).getTaxDescription());
        assertEquals(PackagingOptions.MUST_BRING_BAG, redeemed.getPackagingOption());
        db.close();
    }
}
