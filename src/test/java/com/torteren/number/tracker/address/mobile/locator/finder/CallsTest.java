/*
 * Robolectric tests that drive the call-log, contacts, block-list and settings screens through
 * their views, and CallService through broadcasts. FakePhoneProvider serves its static calls and
 * phones lists, and EndCallRecordingTelecomManager counts ended calls. setUp resets these statics
 * because rows and counts would otherwise carry from one test into the next. Loading that finishes
 * later is awaited with waitUntil. Rows are reached with row, and dialog buttons with findText.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CallBlockActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CallLogsActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.ContactActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.HomePageActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.PrefsHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SettingActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.receiver.CallService;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;
import com.torteren.number.tracker.address.mobile.locator.finder.share.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.torteren.number.tracker.address.mobile.locator.finder.TestSupport.findText;
import static com.torteren.number.tracker.address.mobile.locator.finder.TestSupport.row;
import static com.torteren.number.tracker.address.mobile.locator.finder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call logs, contacts, the block list with the call service, and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EndCallRecordingTelecomManager.class)
public class CallsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakePhoneProvider.calls.clear();
        FakePhoneProvider.phones.clear();
        EndCallRecordingTelecomManager.endedCalls = 0;
        // One provider class backs both authorities, so a test feeds call-log rows through calls
        // and contact rows through phones.
        Robolectric.setupContentProvider(FakePhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(FakePhoneProvider.class, "com.android.contacts");
        // The home screen is always created first: it sets up the app's TinyDB and screen size.
        Robolectric.buildActivity(HomePageActivity.class).setup();
    }

    /**
     * Casts to TextView, so the id must name a text view in that row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private CallLogsActivity openCallLogs() throws Exception {
        final CallLogsActivity logs = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
        // The adapter is only set once loading ends, so a non-null adapter marks the list as
        // ready.
        waitUntil(() -> ((RecyclerView) logs.findViewById(R.id.recycler_view)).getAdapter() != null);
        return logs;
    }

    @Test
    public void callLogListsNewestFirstDialsDeletesAndCopies() throws Exception {
        // Granted before the screen opens; the delete step near the end expects the row to be gone
        // from the provider as well.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Each row is name, number, type, epoch milliseconds and duration. The times go in out of
        // order (1000, 3000, 2000), so newest first must give the missed call, then Ravi, then
        // Asha.
        FakePhoneProvider.calls.add(new Object[]{"Asha", "9876543210", CallLog.Calls.INCOMING_TYPE, 1000L, "42"});
        FakePhoneProvider.calls.add(new Object[]{null, "9812345678", CallLog.Calls.MISSED_TYPE, 3000L, "0"});
        FakePhoneProvider.calls.add(new Object[]{"Ravi", "9123456780", CallLog.Calls.OUTGOING_TYPE, 2000L, "7"});
        CallLogsActivity logs = openCallLogs();
        RecyclerView list = (RecyclerView) logs.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // The missed call has no name, so its number is shown in the name field.
        assertEquals("9812345678", text(row(list, 0), R.id.id_name));
        assertEquals("Ravi", text(row(list, 1), R.id.id_name));
        // The stored duration "7" is shown with an s suffix.
        assertEquals("7s", text(row(list, 1), R.id.id_duration));

        // A plain tap opens the dialer with a tel: URI rather than placing the call.
        row(list, 1).performClick();
        Intent dial = shadowOf(logs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9123456780", dial.getDataString());

        assertTrue(row(list, 1).performLongClick());
        // performLongClick returning true shows the long press was handled. Menu item 1 copies the
        // row's number to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("9123456780", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        row(list, 1).performLongClick();
        // Item 0 deletes: the adapter and the provider both drop to two rows, and Asha moves up
        // from position 2 to 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, FakePhoneProvider.calls.size());
        assertEquals("Asha", text(row(list, 1), R.id.id_name));
    }

    @Test
    public void newCallReplacesTheListAndARecreatedScreenShowsItAgain() throws Exception {
        FakePhoneProvider.calls.add(new Object[]{"Asha", "9876543210", CallLog.Calls.INCOMING_TYPE, 1000L, "42"});
        FakePhoneProvider.calls.add(new Object[]{"Ravi", "9123456780", CallLog.Calls.OUTGOING_TYPE, 2000L, "7"});
        ActivityController<CallLogsActivity> controller = Robolectric.buildActivity(CallLogsActivity.class).setup();
        waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.recycler_view)).getAdapter() != null);

        // A newer call added after the first load only appears if the screen reacts to the change
        // notification on the call-log URI.
        FakePhoneProvider.calls.add(new Object[]{null, "9812345678", CallLog.Calls.MISSED_TYPE, 3000L, "0"});
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recycler_view);
        // Reloading is asynchronous, so the wait is for the count to move away from the old 2.
        waitUntil(() -> list.getAdapter().getItemCount() != 2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("9812345678", text(row(list, 0), R.id.id_name));

        // recreate builds a new activity instance, which must load all three rows again on its
        // own.
        controller.recreate();
        final RecyclerView shown = (RecyclerView) controller.get().findViewById(R.id.recycler_view);
        waitUntil(() -> shown.getAdapter() != null);
        assertEquals(3, shown.getAdapter().getItemCount());
    }

    @Test
    public void emptyCallLogShowsEmptyLayout() throws Exception {
        CallLogsActivity logs = openCallLogs();
        // With no calls, the empty layout shows and the list layout is hidden.
        assertEquals(View.VISIBLE, logs.findViewById(R.id.layoutnocontacts).getVisibility());
        assertEquals(View.GONE, logs.findViewById(R.id.layoutcalllogs).getVisibility());
    }

    private ContactActivity openContacts(Intent intent) throws Exception {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // The import shows a dialog while it runs, so the screen is ready once the latest dialog
        // is gone or was never shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return contacts;
    }

    private static RecyclerView contactList(ContactActivity contacts) {
        return (RecyclerView) contacts.findViewById(R.id.fast_scroller_recycler);
    }

    @Test
    public void contactsImportSortedCacheAndRefresh() throws Exception {
        // The names are mixed-case and out of order; the third value is the contact id.
        FakePhoneProvider.phones.add(new Object[]{"zoya", "9000000001", 11L});
        FakePhoneProvider.phones.add(new Object[]{"Arun", "9000000002", 12L});
        FakePhoneProvider.phones.add(new Object[]{"bala", "9000000003", 13L});
        ContactActivity contacts = openContacts(new Intent());
        RecyclerView list = contactList(contacts);
        assertEquals(3, list.getAdapter().getItemCount());
        // Sorting ignores case, giving Arun, bala, zoya. Row 1 therefore holds bala's number, and
        // the sections are the upper-cased first letters A, B and Z.
        assertEquals("Arun", text(row(list, 0), R.id.name));
        assertEquals("9000000003", text(row(list, 1), R.id.number));
        assertEquals("[A, B, Z]", java.util.Arrays.toString(
                ((android.widget.SectionIndexer) list.getAdapter()).getSections()));

        // With the provider emptied, a new screen still shows three rows, so they come from a
        // stored copy rather than a fresh query.
        FakePhoneProvider.phones.clear();
        ContactActivity cached = openContacts(new Intent());
        assertEquals(3, contactList(cached).getAdapter().getItemCount());

        // iv_moreapp re-imports from the provider; with the provider empty, the list drops to 0
        // and the empty layout shows.
        cached.findViewById(R.id.iv_moreapp).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, contactList(cached).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cached.findViewById(R.id.layoutnocontacts).getVisibility());
    }

    @Test
    public void contactRefreshEmptiesTheShownListAtOnceAndFillsItOnTheMainThread() throws Exception {
        FakePhoneProvider.phones.add(new Object[]{"Arun", "9000000002", 12L});
        ContactActivity contacts = openContacts(new Intent());
        RecyclerView list = contactList(contacts);
        FakePhoneProvider.phones.add(new Object[]{"bala", "9000000003", 13L});
        // A one-element array, since the anonymous observer can only change state through a final
        // reference.
        final boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // The import's background part runs at once; what it posts waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor is reset in finally so the immediate executor cannot carry into later tests
        // if the click throws.
        try {
            contacts.findViewById(R.id.iv_moreapp).performClick();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Before the main looper runs, the adapter has already been emptied and told of the
        // change.
        assertTrue(told[0]);
        assertEquals(0, list.getAdapter().getItemCount());
        // Running the posted work fills the list with both contacts, with bala second after Arun.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("bala", text(row(list, 1), R.id.name));
    }

    @Test
    public void contactTapDialsWithSimAndBlocksInBlockMode() throws Exception {
        FakePhoneProvider.phones.add(new Object[]{"Arun", "9000000002", 12L});
        ContactActivity contacts = openContacts(new Intent());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Dialing depends on the SIM state: absent gives a toast, ready gives a dial intent with
        // the contact's number.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        row(contactList(contacts), 0).findViewById(R.id.layoutcontact).performClick();
        assertEquals("Not Telephony Supported", ShadowToast.getTextOfLatestToast());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        row(contactList(contacts), 0).findViewById(R.id.layoutcontact).performClick();
        assertEquals("tel:9000000002", shadowOf(contacts).getNextStartedActivity().getDataString());

        // favorites is a static in-memory list; clearing it leaves the number blocked below as the
        // only entry.
        PrefKeys.favorites.clear();
        // The block extra set to 1 turns a tap into a block request that asks for confirmation.
        ContactActivity blocking = openContacts(new Intent().putExtra("block", 1));
        row(contactList(blocking), 0).findViewById(R.id.layoutcontact).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "Yes").performClick();
        // Confirming finishes the screen and saves the number in TinyDB under blocklistKey.
        assertTrue(blocking.isFinishing());
        assertEquals("9000000002", new TinyDB(app).getFavoriteItems(PrefKeys.blocklistKey).get(0).getNumber());
    }

    private Dialog openAddDialog(CallBlockActivity block) {
        block.findViewById(R.id.iv_add).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void addNumber(Dialog dialog, String number) {
        ((EditText) dialog.findViewById(R.id.ednumber)).setText(number);
        dialog.findViewById(R.id.block).performClick();
    }

    @Test
    public void addDialogChecksNumbersAndTheListSurvivesARestart() {
        CallBlockActivity block = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        // An empty block list shows the no-data view.
        assertEquals(View.VISIBLE, block.findViewById(R.id.nolistadata).getVisibility());
        Dialog dialog = openAddDialog(block);
        // The width is 90 percent of PrefKeys.screenWidth, which the home screen set in setUp; a
        // width of 1080 gives 972. The next check rules out a zero screen width making this one
        // pass trivially.
        assertEquals((int) (PrefKeys.screenWidth * .90), dialog.getWindow().getAttributes().width);
        assertTrue(dialog.getWindow().getAttributes().width > 0);
        // Idling lets layout run, so the button's position and height are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View blockButton = dialog.findViewById(R.id.block);
        int[] at = new int[2];
        blockButton.getLocationInWindow(at);
        assertTrue(blockButton.getHeight() > 0);
        // The Block button's bottom edge must fall inside the dialog's decor view, so the button
        // is not cut off.
        assertTrue(at[1] + blockButton.getHeight() <= dialog.getWindow().getDecorView().getHeight());
        assertTrue(((MaterialSpinner) dialog.findViewById(R.id.spiner)).getItems().contains("+91 India"));

        // Validation order: empty input, then fewer than 10 digits, then a 10-digit number, which
        // is saved and closes the dialog.
        addNumber(dialog, "");
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        addNumber(dialog, "98765");
        assertEquals("Please enter 10 digit", ShadowToast.getTextOfLatestToast());
        addNumber(dialog, "9876543210");
        assertFalse(dialog.isShowing());
        dialog = openAddDialog(block);
        // Entering the same number again is rejected, and the in-memory list still holds one
        // entry.
        addNumber(dialog, "9876543210");
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PrefKeys.favorites.size());

        // Clearing the in-memory list before opening a new screen proves the entry is read back
        // from storage. It was saved with the +91 prefix of the chosen country.
        PrefKeys.favorites.clear();
        CallBlockActivity restarted = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        RecyclerView list = (RecyclerView) restarted.findViewById(R.id.recycler_view_blocklist);
        assertEquals("+919876543210", text(row(list, 0), R.id.id_name));

        // Removing after confirming empties the stored list and brings back the no-data view.
        row(list, 0).findViewById(R.id.id_btn_remove).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        assertEquals(0, new TinyDB(app).getFavoriteItems(PrefKeys.blocklistKey).size());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.nolistadata).getVisibility());
    }

    /**
     * Builds a ringing phone-state broadcast carrying the caller's number.
     */
    private static Intent ringing(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /**
     * Searches the views added to the window manager for the one holding call_number; null means
     * no call window is shown.
     */
    private View callWindow() {
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.call_number) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void callServiceEndsBlockedCallsAndShowsTheCallWindow() {
        // A start of the service was already requested before the test began; the test then builds
        // its own instance to receive the broadcasts.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        CallBlockActivity block = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        // Blocking goes through the add dialog so the number is stored where the service reads it.
        addNumber(openAddDialog(block), "9876543210");
        PrefsHelper.putBoolean(app, PrefKeys.incomingKey, true);
        // Position 2 selects the bottom gravity.
        PrefsHelper.putInt(app, PrefKeys.notificationPositionKey, 2);
        // create alone registers the receiver; no start command is needed.
        Robolectric.buildService(CallService.class).create();

        // A formatted form of the blocked number still matches on its last ten digits, so the call
        // is ended and no window appears.
        app.sendBroadcast(ringing("+91 98765 43210"));
        // Broadcasts reach the receiver only when the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, EndCallRecordingTelecomManager.endedCalls);
        assertNull(callWindow());

        // An unblocked number leaves the ended count at 1 and shows the window at the bottom.
        app.sendBroadcast(ringing("9123456780"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, EndCallRecordingTelecomManager.endedCalls);
        View window = callWindow();
        assertEquals("9123456780", text(window, R.id.call_number));
        assertEquals("Incoming call", text(window, R.id.call_direction));
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);

        // IDLE removes the window.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(callWindow());

        // An outgoing call shows a window only once the outgoing setting is on.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9812345678"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(callWindow());
        PrefsHelper.putBoolean(app, PrefKeys.outgoingKey, true);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9812345678"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Outgoing call", text(callWindow(), R.id.call_direction));
    }

    @Test
    public void settingsSwitchesNeedOverlayPermissionAndRowsOpenTheirScreens() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        SwitchCompat incoming = (SwitchCompat) settings.findViewById(R.id.switch_incomming);
        // Without overlay permission, tapping the incoming row opens the overlay permission screen
        // and leaves the switch off.
        ShadowSettings.setCanDrawOverlays(false);
        settings.findViewById(R.id.layout_incommingcall).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).getNextStartedActivity().getAction());
        assertFalse(incoming.isChecked());

        // With permission, the same tap turns the switch on and saves the setting.
        ShadowSettings.setCanDrawOverlays(true);
        settings.findViewById(R.id.layout_incommingcall).performClick();
        assertTrue(incoming.isChecked());
        assertTrue(PrefsHelper.getBoolean(app, PrefKeys.incomingKey));

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS switch follows the provider state when the screen resumes.
        controller.pause().resume();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switch_gps)).isChecked());
        settings.findViewById(R.id.layout_gps_service).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Choosing item 1 in the position dialog stores 1.
        settings.findViewById(R.id.layout_notification).performClick();
        AlertDialog positions = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(positions).clickOnItem(1);
        assertEquals(1, PrefsHelper.getInt(app, PrefKeys.notificationPositionKey, 0));

        // Rating opens the store by package name. Sharing wraps a text intent containing the
        // package name in a chooser.
        settings.findViewById(R.id.layout_rateapp).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.layout_shareapp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        // After TestSupport.browserOnly, the rate row opens the store's web page for the package
        // instead.
        TestSupport.browserOnly(app);
        settings.findViewById(R.id.layout_rateapp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
