/*
 * Checks the money and distance text from PriceFormatter under the US locale. The before and after
 * hooks set that locale and then restore the saved one, so other tests keep the JVM default. A
 * Price holds a currency code, a number of decimals and an amount in minor units.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.app.tgtg.model.remote.payment.Price;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PriceFormatterTest {
    private Locale saved;

    @Before
    public void useUsLocale() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void writesMinorUnitsInTheCurrency() {
        assertEquals("€3.50", PriceFormatter.INSTANCE.format(new Price("EUR", 2, 350)));
        assertEquals("€4.00", PriceFormatter.INSTANCE.formatPrice(new Price("EUR", 2, 400)));
        // With 0 decimals, 1200 is whole yen, grouped with the US separator.
        assertEquals("¥1,200", PriceFormatter.INSTANCE.format(new Price("JPY", 0, 1200)));
        assertEquals("", PriceFormatter.INSTANCE.format(null));
    }

    @Test
    public void listStyleDropsDecimalsOfWholeAmountsOnly() {
        // The extra argument 1 picks the list style: 400 cents drops to "€4", while 350 cents
        // keeps its decimals.
        assertEquals("€4", PriceFormatter.INSTANCE.format(new Price("EUR", 2, 400), 1));
        assertEquals("€3.50", PriceFormatter.INSTANCE.format(new Price("EUR", 2, 350), 1));
    }

    @Test
    public void distanceInKilometresWithOneDecimal() {
        // 1.36 rounds to one decimal, giving 1.4.
        assertEquals("1.4 km", PriceFormatter.INSTANCE.formatDistance(1.36));
    }
}
