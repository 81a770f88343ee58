/*
 * Round trips through the stores kept in SharedPreferences. Before each test, AppPreferences.init
 * binds them to the Robolectric application. The tests then save tokens, a store filter and a
 * chosen location, and read each one back.
 */
package app.data.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.tgtg.model.local.StoreFilter;
import com.app.tgtg.model.remote.item.LatLngInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the screens save comes back the same from SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRoundTripTest {
    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tokensAreStoredAndCleared() {
        AuthStore.instance.saveTokens("a1", "r1");
        assertTrue(AuthStore.instance.getAuthToken().isValid());
        // withAuth fills the given request object's refresh token from the stored tokens.
        assertEquals("r1", AuthStore.instance.withAuth(new com.app.tgtg.model.remote.RefreshToken()).getRefreshToken());
        // Clearing both tokens to null must leave an auth token that reports itself invalid.
        AuthStore.instance.setTokens(null, null);
        assertFalse(AuthStore.instance.getAuthToken().isValid());
    }

    @Test
    public void filterAndLocationComeBack() {
        StoreFilter filter = new StoreFilter();
        filter.setHideSoldOut(true);
        filter.startHour = 17;
        FilterSettings.INSTANCE.save(filter);
        // Relies on StoreFilter equality, so every field that equality compares must survive the
        // save and load.
        assertEquals(filter, FilterSettings.INSTANCE.load());

        StoreRepository repository = StoreRepository.getInstance(RuntimeEnvironment.getApplication());
        // With nothing saved yet, the repository reports that no location has been chosen.
        assertFalse(repository.isLocationChosen());
        repository.saveLocation(new LatLngInfo(55.67, 12.56));
        assertEquals(new LatLngInfo(55.67, 12.56), repository.getLocation());
    }
}
