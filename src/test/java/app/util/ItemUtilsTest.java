/*
 * Checks ItemUtils date parsing and its day tests, plus the equality of items that carry badges.
 * iso writes an instant in the JVM's default time zone together with its offset, so the day tests
 * hold in whatever zone they run.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.tgtg.model.remote.item.ItemInformation;
import com.app.tgtg.model.remote.item.response.ItemBadge;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;

public class ItemUtilsTest {
    private static String iso(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(millis));
    }

    @Test
    public void parsesIsoDatesWithOffsetAndGivesZeroOtherwise() {
        // 11:00 UTC and 12:00 at +01:00 are the same instant, so both parsers must return the same
        // millis.
        assertEquals(1797418800000L, ItemUtils.INSTANCE.parseDate("2026-12-16T11:00:00Z"));
        assertEquals(1797418800000L, ItemUtils.INSTANCE.parseIntervalMillis("2026-12-16T12:00:00+01:00"));
        // Unparsable text and null both give 0 instead of throwing.
        assertEquals(0L, ItemUtils.INSTANCE.parseTimestamp("tomorrow"));
        assertEquals(0L, ItemUtils.INSTANCE.parseDate(null));
    }

    @Test
    public void daysCountInTheDeviceCalendar() {
        long now = System.currentTimeMillis();
        assertTrue(ItemUtils.INSTANCE.isToday(iso(now)));
        // 24 * 3600_000L is one day in millis. The L keeps the product in long arithmetic.
        assertTrue(ItemUtils.INSTANCE.isTomorrow(iso(now + 24 * 3600_000L)));
        assertFalse(ItemUtils.INSTANCE.isToday(iso(now + 2 * 24 * 3600_000L)));
    }

    @Test
    public void intervalIsPastOnceItsStartHasPassed() {
        long now = System.currentTimeMillis();
        assertTrue(ItemUtils.INSTANCE.isIntervalPast(iso(now - 60_000)));
        assertFalse(ItemUtils.INSTANCE.isHoliday(iso(now + 3600_000)));
        assertFalse(ItemUtils.INSTANCE.isHoliday(null));
    }

    @Test
    public void equalItemsHashAlikeWhateverTheirBadges() {
        ItemInformation item = new ItemInformation();
        ItemInformation copy = new ItemInformation();
        item.setItemId("101");
        copy.setItemId("101");
        item.setItemBadges(new ItemBadge[] {new ItemBadge("TOP_RATED")});
        copy.setItemBadges(new ItemBadge[] {new ItemBadge("TOP_RATED")});
        // The two badge arrays are separate objects with equal contents, so equality and the hash
        // must look inside the arrays.
        assertEquals(item, copy);
        assertEquals(item.hashCode(), copy.hashCode());
    }
}
