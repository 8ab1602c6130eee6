/*
 * Drives the home screen and two other screens under Robolectric, and checks which Intent each
 * action records as started. The link lists come from the static AppData.apps and
 * AppData.moreApps. One test trims AppData.apps and puts its entries back in a finally block.
 * Image loads and ad callbacks post to the main looper, so the tests idle it, or poll it with
 * waitUntil, before reading views. The notification test calls OneSignal.openedHandler directly,
 * then uses TestSupport.browserOnly to leave the package manager with only an https browser and
 * the system chooser.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CompassActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.HomePageActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SettingActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.GridFragment;
import com.torteren.number.tracker.address.mobile.locator.finder.model.AppItem;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.torteren.number.tracker.address.mobile.locator.finder.TestSupport.row;
import static com.torteren.number.tracker.address.mobile.locator.finder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** More apps, promotion rows, shortcut tabs, notifications and ads. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Test
    public void moreAppsOpenInTurnAndWrapAfterTheLast() {
        // The list holds three entries and is tapped four times, expecting indices 0, 1, 2 and
        // then 0 again, so the fourth tap shows the button wraps to the first link instead of
        // running off the end.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(3, AppData.apps.size());
        for (int i : new int[]{0, 1, 2, 0}) {
            home.findViewById(R.id.ibtn_moreapps).performClick();
            assertEquals(AppData.apps.get(i).link, shadowOf(home).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void oneMoreAppOpensOnEveryTap() {
        // Copy of the shared static list, kept so the finally block can restore it.
        List<AppItem> feed = new ArrayList<>(AppData.apps);
        // Removes every entry after the first: with three entries, subList(1, 3) clears two and
        // leaves one.
        AppData.apps.subList(1, AppData.apps.size()).clear();
        try {
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            // With a single entry, both taps must open it, so stepping to the next app wraps
            // straight back to index 0.
            for (int tap = 0; tap < 2; tap++) {
                home.findViewById(R.id.ibtn_moreapps).performClick();
                assertEquals(feed.get(0).link, shadowOf(home).getNextStartedActivity().getDataString());
            }
        } finally {
            // Restores the full list even when an assertion above fails, so the static list is not
            // left holding one entry.
            AppData.apps.clear();
            AppData.apps.addAll(feed);
        }
    }

    @Test
    public void shortcutTabListsItsCategoryAndPromotionRowsOpenTheirLinks() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        RecyclerView promoted = (RecyclerView) home.findViewById(R.id.rv_moreapps);
        // The promotion list shows one row per AppData.moreApps entry.
        assertEquals(AppData.moreApps.size(), promoted.getAdapter().getItemCount());
        final TextView name = (TextView) row(promoted, 0).findViewById(R.id.tv_app_name);
        assertEquals("Call Recorder", name.getText().toString());
        // The name turns visible only after work posted back to the main looper runs; waitUntil
        // idles the looper until then and fails after 15 seconds.
        waitUntil(() -> name.getVisibility() == View.VISIBLE);
        // Once the row has loaded, its progress bar is hidden.
        assertEquals(View.INVISIBLE, row(promoted, 0).findViewById(R.id.progressBar).getVisibility());
        row(promoted, 0).findViewById(R.id.iv_ad_image).performClick();
        assertEquals(AppData.moreApps.get(0).getAppLink(), shadowOf(home).getNextStartedActivity().getDataString());

        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Switching the pager only queues the fragment's creation; idling the main looper attaches
        // it, so its view exists below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView travel = null;
        // Picks, among all fragments the manager holds, the GridFragment whose itemId is Travel;
        // if none matches, travel stays null and the count check fails.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GridFragment && "Travel".equals(((GridFragment) fragment).itemId)) {
                travel = (RecyclerView) fragment.getView().findViewById(R.id.ll_main);
            }
        }
        assertEquals(1, travel.getAdapter().getItemCount());
        View offlineMaps = row(travel, 0);
        // The Travel row is itself a TextView, not a layout holding one.
        assertEquals("Offline Maps", ((TextView) offlineMaps).getText().toString());
        offlineMaps.performClick();
        // This click records its start on the application's shadow, not the activity's, so that is
        // where it is read.
        Application app = RuntimeEnvironment.getApplication();
        // Offline Maps opens the third more-apps link, index 2.
        assertEquals(AppData.apps.get(2).link, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void openedNotificationOpensItsUrlAndOneWithoutOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Calling the opened handler directly acts as a tap on the notification; with no activity
        // checks yet, the https URL is recorded as an ACTION_VIEW on the application.
        OneSignal.openedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(
                new OSNotificationPayload("news", "https://example.org/offer"))));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/offer", opened.getDataString());

        // From here on, each start is checked against the package manager, which knows only an
        // https browser and the chooser.
        TestSupport.browserOnly(app);
        OneSignal.openedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(
                new OSNotificationPayload("news", "market://details?id=org.example.game"))));
        // No activity takes a market: link, so the handler starts a chooser that wraps the
        // original view Intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("market://details?id=org.example.game",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // A payload with no URL starts no activity at all.
        OneSignal.openedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(
                new OSNotificationPayload("news", null))));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screensGoStraightOnWhileNoAdIsAvailable() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Delivers the no-fill reports that each loadAd posted to the main looper while the
        // screens were set up.
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed loads, the settings banner is gone, the compass native container has no
        // child and no interstitial is ready.
        assertEquals(View.GONE, settings.findViewById(R.id.adView1).getVisibility());
        assertEquals(0, ((LinearLayout) compass.findViewById(R.id.native_ad_container)).getChildCount());
        assertFalse(MobileNumberLocator.getInstance().isInterstitialReady());

        // With no interstitial ready, the night-mode tile starts its screen at once instead of
        // waiting for an ad to close.
        compass.findViewById(R.id.id_layout_night).performClick();
        assertEquals("com.torteren.number.tracker.address.mobile.locator.finder.activity.NightModeCompassActivity",
                shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
    }
}
