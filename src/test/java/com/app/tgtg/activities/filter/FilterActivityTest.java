/*
 * Tests the filter screen with Robolectric against a StubServer, signed in and with a saved
 * location in Amsterdam. One test opens the filter from Browse, applies a category and the
 * sold-out checkbox, and hands the result back so the list reloads. The other tests cover two
 * things: the collection-time dialog, where the start and end pickers push each other to keep
 * start before end, and the clear and close buttons against a filter saved beforehand. Helpers
 * read option views by position within a group and act out a user's pick on a NumberPicker.
 */
package com.app.tgtg.activities.filter;

import static com.app.tgtg.activities.tabdiscover.browsebuckets.BrowseBucketsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.client.core.model.types.DietType;
import app.client.core.model.types.FoodCategory;
import app.data.order.FilterSettings;
import app.data.order.StoreRepository;
import com.app.tgtg.R;
import com.app.tgtg.activities.StartApp;
import com.app.tgtg.activities.main.MainActivity;
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment;
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseList;
import com.app.tgtg.model.local.StoreFilter;
import com.app.tgtg.model.remote.item.LatLngInfo;
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** The filter screen, opened from Browse against the replacement server as the seed user in Amsterdam. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private final StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        StartApp.useServer(server);
        StartApp.signInUser();
        // Saves the location before any test runs, so Browse has a place to search around.
        StoreRepository.getInstance(RuntimeEnvironment.getApplication()).saveLocation(new LatLngInfo(52.3702, 4.8952));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Options are addressed by child position, so these tests depend on the order of the options
     * in categoryContent and dietPreferenceContent.
     */
    private static View option(Activity filter, int group, int index) {
        return ((ViewGroup) filter.findViewById(group)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // As a user's swipe: the picker moves and tells its listener.
    private static void pick(NumberPicker picker, int value) {
        // NumberPicker.setValue does not call the change listener, so the listener is fetched from
        // the shadow and called by hand with the old and new values.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void applyFromBrowseReloadsTheListWithTheFilter() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DESTINATION", Destination.BROWSE_LIST);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The first page of Browse's pager holds the list, which must show all six stores before
        // any filtering.
        BrowseList list = (BrowseList) ((BrowseFragment) main.navigator.currentFragment()).getPagerAdapter().fragmentAt(0);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        main.findViewById(R.id.filterList).performClick();
        // The filter is started for a result under request code 654, and the result is later
        // delivered back under that same intent.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(654, opened.requestCode);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, opened.intent).setup().get();
        option(filter, R.id.categoryContent, 3).performClick(); // groceries
        filter.findViewById(R.id.cbHideSoldOut).performClick();
        filter.findViewById(R.id.btnPositive).performClick();
        // Hands the filter's result code and intent back to MainActivity as if the filter had
        // returned, which is what makes the list reload.
        shadowOf(main).receiveResult(opened.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // With groceries and the sold-out checkbox applied, only the vegetable box remains, and
        // the filter button's label names the category.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Vegetable box", list.getAdapter().getAdapterItem(0).getItem().getInformation().getName());
        assertTrue(text(main, R.id.filterList), text(main, R.id.filterList).contains("groceries"));
    }

    @Test
    public void theTimeWindowKeepsItsStartBeforeItsEndAndClears() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        filter.findViewById(R.id.collectionTimeFrame).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker start = dialog.findViewById(R.id.startTimePicker);
        NumberPicker end = dialog.findViewById(R.id.endTimePicker);
        // End moves to 10 first, then start moves to 10. Start may not equal end, so end is pushed
        // to 11. Lowering end to 3 then pulls start down to 2, one hour below it.
        pick(end, 10);
        pick(start, 10);
        assertEquals(11, end.getValue());
        pick(end, 3);
        assertEquals(2, start.getValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect lands through the main looper, so the looper is idled
        // before the view model's filter is read.
        ShadowLooper.idleMainLooper();
        // The same StoreFilter object is read again after clearing, which shows that clearing
        // changes it in place.
        StoreFilter edited = filter.getViewModel().filter;
        assertEquals(List.of(2, 3), List.of(edited.startHour, edited.endHour));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.clearCollectionTime).getVisibility());
        filter.findViewById(R.id.clearCollectionTime).performClick();
        // Clearing sets the hours to 0 and 24, shows the default label and hides the clear button.
        assertEquals(List.of(0, 24), List.of(edited.startHour, edited.endHour));
        assertEquals(filter.getString(R.string.filter_collection_time_default), text(filter, R.id.collectionTime));
        assertEquals(View.GONE, filter.findViewById(R.id.clearCollectionTime).getVisibility());
    }

    @Test
    public void resetShowsTheDefaultsAndCloseKeepsTheSavedFilter() {
        // A filter with MEAL and VEGAN chosen is saved before the screen opens, so the screen must
        // open with category option 1 and diet option 2 selected.
        StoreFilter saved = new StoreFilter(true, new ArrayList<>(List.of(FoodCategory.MEAL)), new ArrayList<>(List.of(DietType.VEGAN)), 17, 0, 21, 0);
        FilterSettings.INSTANCE.save(saved);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        assertTrue(option(filter, R.id.categoryContent, 1).isSelected() && option(filter, R.id.dietPreferenceContent, 2).isSelected());
        // Choosing diet option 1 deselects the saved diet option 2.
        option(filter, R.id.dietPreferenceContent, 1).performClick();
        assertFalse(option(filter, R.id.dietPreferenceContent, 2).isSelected());
        // Clear puts each control back to its default: sold-out unchecked, first category and
        // first diet selected, and the default time label.
        filter.findViewById(R.id.clearButton).performClick();
        assertFalse(((CheckBox) filter.findViewById(R.id.cbHideSoldOut)).isChecked());
        assertTrue(option(filter, R.id.categoryContent, 0).isSelected() && !option(filter, R.id.categoryContent, 1).isSelected());
        assertTrue(option(filter, R.id.dietPreferenceContent, 0).isSelected());
        assertEquals(filter.getString(R.string.filter_collection_time_default), text(filter, R.id.collectionTime));
        // Close returns RESULT_CANCELED and leaves the stored filter equal to the saved one, so
        // neither the diet change nor the clear was written.
        filter.findViewById(R.id.closeButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        assertEquals(saved, FilterSettings.INSTANCE.load());
    }
}
