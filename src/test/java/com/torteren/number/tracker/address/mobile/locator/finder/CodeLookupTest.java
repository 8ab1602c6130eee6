/*
 * Drives the ISD and STD code search screens through their real tabs under Robolectric and checks
 * which result screen each search opens. The helpers share one path: tab finds a tab's fragment
 * once pending main-thread work has run, search gets that fragment's SearchView, noMatch types a
 * query that should leave a single "No result found" row, and assertOpened checks the next started
 * intent. Each test builds its activity with setup(), picks a tab, types or submits a query and
 * then asserts on the started intent, the list or the latest dialog. Result screens are expected
 * to read the code from the "code" extra and the place name from the "city" extra, for countries
 * too.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SearchView;

import com.torteren.number.tracker.address.mobile.locator.finder.activity.ISDCodeResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.STDCodeResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchISDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchSTDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.CityStdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.IsdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.ByIsdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.StdCodeFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.model.CityCodeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ISD and STD code lookups, each through its screen and its real tab. */
@RunWith(RobolectricTestRunner.class)
public class CodeLookupTest {

    /**
     * Returns the first fragment that is an instance of type, so a subclass of the requested class
     * would also match.
     */
    private static <F extends Fragment> F tab(AppCompatActivity activity, Class<F> type) {
        // Runs pending main-looper tasks first, so work posted while the activity was being set up
        // has happened before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Failing here, rather than returning null, turns a missing tab into a test failure that
        // names the fragment class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * getView() is null until the fragment has created its view, so this is only called on
     * fragments obtained through tab().
     */
    private static SearchView search(Fragment fragment) {
        return (SearchView) fragment.getView().findViewById(R.id.search);
    }

    /** Types a query that matches nothing; the list must have been told of its one row. */
    private static ListView noMatch(Fragment fragment, String query) {
        // Passing false only changes the text, so the fragment has to filter as the text changes,
        // not on submit.
        search(fragment).setQuery(query, false);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        // The adapter's count and the ListView's own count are checked separately: the ListView
        // only updates its count once the adapter has notified it of the change.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getCount());
        return list;
    }

    /**
     * Each call takes the next intent from the shadow's queue of started activities, so
     * consecutive calls check consecutive starts in order; if nothing was started, next is null
     * and the following line fails.
     */
    private static void assertOpened(AppCompatActivity activity, Class<?> result, String code, String place) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(result.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("code"));
        assertEquals(place, next.getStringExtra("city"));
    }

    @Test
    public void countryRowOpensItsIsdCodeAndTheQueryClearsOnReturn() {
        // Keeps the controller so the test can pause and resume the activity later.
        ActivityController<SearchISDActivity> controller = Robolectric.buildActivity(SearchISDActivity.class).setup();
        SearchISDActivity activity = controller.get();
        IsdCodeFragment byCountry = tab(activity, IsdCodeFragment.class);
        search(byCountry).setQuery("Indi", false);
        ListView list = (ListView) byCountry.getView().findViewById(R.id.listview);
        // The partial query "Indi" is expected to leave India as the first row.
        assertEquals("India", ((CityCodeEntry) list.getAdapter().getItem(0)).getName());
        // performItemClick needs a row view, so one is built from the adapter for position 0, with
        // id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The country list gives the code with a leading zero, "091", while a search on the code
        // tab passes on the typed "91" unchanged (see the next test).
        assertOpened(activity, ISDCodeResultActivity.class, "091", "India");

        // Pausing and resuming stands in for coming back from the result screen, and the query
        // must be empty afterwards.
        controller.pause().resume();
        assertEquals("", search(byCountry).getQuery().toString());

        // Submitting the lower-case "united kingdom" must still match, and the intent carries the
        // entry's own spelling, "United Kingdom".
        search(byCountry).setQuery("united kingdom", true);
        assertOpened(activity, ISDCodeResultActivity.class, "044", "United Kingdom");
    }

    @Test
    public void isdCodeOpensItsCountry() {
        SearchISDActivity activity = Robolectric.buildActivity(SearchISDActivity.class).setup().get();
        search(tab(activity, ByIsdCodeFragment.class)).setQuery("91", true);
        assertOpened(activity, ISDCodeResultActivity.class, "91", "India");
    }

    @Test
    public void cityOpensItsStdCodeAndStdCodeOpensItsCity() {
        SearchSTDActivity activity = Robolectric.buildActivity(SearchSTDActivity.class).setup().get();
        // Both tabs live in one activity, so the two assertOpened calls consume the two starts in
        // order.
        search(tab(activity, CityStdCodeFragment.class)).setQuery("Chennai", true);
        assertOpened(activity, STDCodeResultActivity.class, "044", "Chennai");

        search(tab(activity, StdCodeFragment.class)).setQuery("0522", true);
        assertOpened(activity, STDCodeResultActivity.class, "0522", "Lucknow");
    }

    @Test
    public void resultScreensShowTheirExtras() {
        // Builds the intent the search screens send, so the result screen can be tested on its
        // own.
        Intent intent = new Intent().putExtra("code", "0522").putExtra("city", "Lucknow");
        STDCodeResultActivity result = Robolectric.buildActivity(STDCodeResultActivity.class, intent).setup().get();
        // txt_contry shows the place from the "city" extra, and txt_std shows the code.
        assertEquals("Lucknow", ((android.widget.TextView) result.findViewById(R.id.txt_contry)).getText().toString());
        assertEquals("0522", ((android.widget.TextView) result.findViewById(R.id.txt_std)).getText().toString());
    }

    @Test
    public void emptySubmitAlertsAndNoMatchShowsNoResultRow() {
        SearchSTDActivity std = Robolectric.buildActivity(SearchSTDActivity.class).setup().get();
        CityStdCodeFragment byCity = tab(std, CityStdCodeFragment.class);
        // Called directly because SearchView does not pass an empty query to its submit listener.
        byCity.onQueryTextSubmit("");
        // The expected message ends with a space and must match exactly.
        assertEquals("Please Enter City Name ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ListView list = noMatch(byCity, "Atlantis");
        assertEquals("No result found", ((CityCodeEntry) list.getAdapter().getItem(0)).getName());
        // Submitting a query that matches nothing must not start any result screen.
        search(byCity).setQuery("Atlantis", true);
        assertNull(shadowOf(std).getNextStartedActivity());

        // The STD code tab must also leave one row for an unknown code such as "0999".
        noMatch(tab(std, StdCodeFragment.class), "0999");

        SearchISDActivity isd = Robolectric.buildActivity(SearchISDActivity.class).setup().get();
        tab(isd, ByIsdCodeFragment.class).onQueryTextSubmit("");
        assertEquals("Please enter ISD code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        noMatch(tab(isd, IsdCodeFragment.class), "Atlantis");
        // noMatch has already checked the single row, so only its text is checked here.
        assertEquals("No result found", ((CityCodeEntry) noMatch(tab(isd, ByIsdCodeFragment.class), "999")
                .getAdapter().getItem(0)).getName());
    }

    @Test
    public void swipingSelectsTheTabAndPickingATabMovesThePager() {
        SearchISDActivity activity = Robolectric.buildActivity(SearchISDActivity.class).setup().get();
        // The pager and the tab strip must follow each other both ways: a page change selects its
        // tab, and selecting a tab moves the pager.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
    }
}
