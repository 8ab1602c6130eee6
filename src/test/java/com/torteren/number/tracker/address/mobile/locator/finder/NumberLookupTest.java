/*
 * Runs the number search and DND check screens end to end against a stub LookupServer started once
 * for the class. startServer binds the server on a free port, serves data from stubs/server/data,
 * and sets the "mobileinfo.url" and "whosthat.url" system properties to its address before any
 * screen is built. submit drives an entry screen, builds the result screen from the intent it
 * started, and waits until either the found or the not-found layout shows. One test points
 * "whosthat.url" elsewhere and restores it in a finally block, because system properties are
 * visible to every later test.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.activity.CheckDNDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.DNDResultActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchNumberActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchNumberResultActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Paths;

import stubserver.LookupServer;

import static com.torteren.number.tracker.address.mobile.locator.finder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Number search and DND check, end to end against the stub lookup server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class NumberLookupTest {
    private static LookupServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which start() returns.
        server = new LookupServer(0, Paths.get("stubs/server/data"));
        int port = server.start();
        // The mobileinfo URL ends in "/" so paths can be added to it; the whosthat URL is a full
        // endpoint.
        System.setProperty("mobileinfo.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("whosthat.url", "http://127.0.0.1:" + port + "/whosthat/batchsearch");
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server once every test in the class has run.
        server.stop();
    }

    /** Types number into the entry screen, presses search and returns the screen it opens. */
    private static <T extends Activity> T submit(Class<? extends Activity> entry, Class<T> result, String number) throws Exception {
        Activity activity = Robolectric.buildActivity(entry).setup().get();
        ((EditText) activity.findViewById(R.id.ED_number)).setText(number);
        activity.findViewById(R.id.search_number).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(result.getName(), next.getComponent().getClassName());
        // The typed number must be passed on unchanged as the "number" extra.
        assertEquals(number, next.getStringExtra("number"));
        // The result screen is built from the started intent itself, so it reads the same extras
        // the app would send.
        final T shown = Robolectric.buildActivity(result, next).setup().get();
        // Waits for one of the two result layouts to become visible, which marks the end of the
        // screen's lookup.
        waitUntil(() -> shown.findViewById(R.id.layoutfound).getVisibility() == View.VISIBLE
                || shown.findViewById(R.id.layoutnofound).getVisibility() == View.VISIBLE);
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void knownNumberShowsNameOperatorCircleAndMap() throws Exception {
        SearchNumberResultActivity result = submit(SearchNumberActivity.class, SearchNumberResultActivity.class, "9876543210");
        assertEquals(View.VISIBLE, result.findViewById(R.id.layoutfound).getVisibility());
        // The number is shown with the +91 prefix: "9876543210" becomes "+919876543210".
        assertEquals("+919876543210", text(result, R.id.number));
        assertEquals("Ravi Kumar", text(result, R.id.name));
        assertEquals("Airtel", text(result, R.id.carrier));
        assertEquals("Delhi", text(result, R.id.location));

        result.findViewById(R.id.showmap).performClick();
        Intent map = shadowOf(result).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
        // The map query carries the coordinates of the circle found for the number.
        assertTrue(map.getDataString().endsWith("query=28.6139,77.2090"));
    }

    @Test
    public void numberWithoutDirectoryNameIsUnknownAndUnknownSeriesIsNotFound() throws Exception {
        SearchNumberResultActivity unnamed = submit(SearchNumberActivity.class, SearchNumberResultActivity.class, "9820000001");
        // Without a directory name, the name shows "UNKNOWN" while the location is still filled
        // in.
        assertEquals("UNKNOWN", text(unnamed, R.id.name));
        assertEquals("Mumbai", text(unnamed, R.id.location));

        SearchNumberResultActivity unknown = submit(SearchNumberActivity.class, SearchNumberResultActivity.class, "7000000000");
        // A number from an unknown series shows only the not-found layout.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.layoutnofound).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.layoutfound).getVisibility());
    }

    @Test
    public void locationShowsWhenTheNameDirectoryFailsOrAnswersOddly() throws Exception {
        String directory = System.getProperty("whosthat.url");
        // Opening and closing a socket on port 0 gives a port with nothing listening on it, so
        // connections to it fail.
        ServerSocket unused = new ServerSocket(0);
        unused.close();
        try {
            System.setProperty("whosthat.url", "http://127.0.0.1:" + unused.getLocalPort() + "/whosthat/batchsearch");
            SearchNumberResultActivity unreachable = submit(SearchNumberActivity.class, SearchNumberResultActivity.class, "9876543210");
            assertEquals("UNKNOWN", text(unreachable, R.id.name));
            // When the name directory cannot be reached, the name falls back to "UNKNOWN" and the
            // location is still shown.
            assertEquals("Delhi", text(unreachable, R.id.location));

            System.setProperty("whosthat.url", System.getProperty("mobileinfo.url") + "whosthat");
            SearchNumberResultActivity odd = submit(SearchNumberActivity.class, SearchNumberResultActivity.class, "9876543210");
            assertEquals("UNKNOWN", text(odd, R.id.name));
            assertEquals("Airtel", text(odd, R.id.carrier));
        } finally {
            // Restores the directory URL so later tests in this JVM see the stub endpoint again.
            System.setProperty("whosthat.url", directory);
        }
    }

    @Test
    public void leavingTheResultScreenWhileSearchingClosesItsDialog() {
        // The search is still under way: its background part is never run.
        ShadowPausedAsyncTask.overrideExecutor(search -> { });
        // The executor is reset to null in finally so later tests run tasks normally.
        try {
            ActivityController<SearchNumberResultActivity> controller = Robolectric.buildActivity(
                    SearchNumberResultActivity.class, new Intent().putExtra("number", "9876543210")).setup();
            Dialog searching = ShadowDialog.getLatestDialog();
            // The searching dialog is open while the task is still pending.
            assertTrue(searching.isShowing());
            controller.pause().stop().destroy();
            // Destroying the screen must dismiss the searching dialog.
            assertFalse(searching.isShowing());
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void emptyNumberToastsAndShortNumberAsksForTenDigits() {
        // Both entry screens share the same ids and the same validation.
        for (Class<? extends Activity> screen : new Class[]{SearchNumberActivity.class, CheckDNDActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.search_number).performClick();
            assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.ED_number)).setText("98765");
            activity.findViewById(R.id.search_number).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Five digits ("98765") bring up an alert and start no screen.
            assertEquals("Please enter 10 digit", shadowOf(dialog).getMessage().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());

            EditText field = (EditText) activity.findViewById(R.id.ED_number);
            field.setText("");
            // A value containing a hyphen is rejected as a whole, leaving "" rather than the nine
            // digits.
            field.setText("98765-4321");
            assertEquals("", field.getText().toString());
        }
    }

    @Test
    public void dndCheckTellsRegisteredUnregisteredAndUnknown() throws Exception {
        DNDResultActivity registered = submit(CheckDNDActivity.class, DNDResultActivity.class, "9876543210");
        assertEquals("+919876543210", text(registered, R.id.number));
        // A registered number shows this status together with the +91 form of the number.
        assertEquals("Registered on the DND registry", text(registered, R.id.dnd_status));

        DNDResultActivity unregistered = submit(CheckDNDActivity.class, DNDResultActivity.class, "9876543211");
        assertEquals("Not registered on the DND registry", text(unregistered, R.id.dnd_status));

        DNDResultActivity unknown = submit(CheckDNDActivity.class, DNDResultActivity.class, "7000000000");
        // A number the stub does not know shows the not-found layout.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.layoutnofound).getVisibility());
    }
}
