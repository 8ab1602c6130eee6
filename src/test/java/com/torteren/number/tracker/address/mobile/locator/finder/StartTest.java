/*
 * Starts the app the way the launcher does, then checks the splash timing, the splash
 * interstitial, home tile navigation, the exit dialog and two small screens. startApp resolves the
 * launch Intent and advances the main looper's clock past the splash delay. It then builds
 * HomePageActivity from the Intent the splash recorded, because Robolectric records started
 * activities but does not create them. The interstitial test puts a LoadedInterstitial into
 * MobileNumberLocator's shared instance before the delay ends, so the splash shows it and waits
 * for onAdClosed. Native graphics mode lets the first test draw the home window into a real
 * bitmap.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CallBlockActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CallLogsActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CantactViewActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.CheckDNDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.ContactActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.GPSTrackerActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.HomePageActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchISDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchNumberActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SearchSTDActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.SettingActivity;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.Splash_screen;
import com.torteren.number.tracker.address.mobile.locator.finder.share.NoInternetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launcher -> splash -> home. Run alone (mvn test -Dtest=StartTest), it is the README's
 * example: it prints the home screen's tile labels and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Tile ids are index-matched with SCREENS: TILES[i] must open SCREENS[i], so both arrays
     * change together.
     */
    static final int[] TILES = {R.id.tile_search_number, R.id.tile_check_dnd, R.id.tile_search_isd,
            R.id.tile_search_std, R.id.tile_call_logs, R.id.tile_contacts, R.id.tile_call_block,
            R.id.tile_gps_tracker, R.id.tile_setting};
    static final Class<?>[] SCREENS = {SearchNumberActivity.class, CheckDNDActivity.class, SearchISDActivity.class,
            SearchSTDActivity.class, CallLogsActivity.class, ContactActivity.class, CallBlockActivity.class,
            GPSTrackerActivity.class, SettingActivity.class};

    /** Starts the launcher activity and follows the app to its home screen. */
    static HomePageActivity startApp() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher activity must be the splash screen.
        assertEquals(Splash_screen.class.getName(), launch.getComponent().getClassName());
        Splash_screen splash = (Splash_screen) Robolectric.buildActivity(Splash_screen.class, launch).setup().get();
        // Advancing the clock 7 seconds starts nothing and one more second starts home, so the
        // splash delay is over 7 and at most 8 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it hands over to home.
        assertTrue(splash.isFinishing());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().visible().get();
        // Runs whatever home posted to the main looper during setup before callers inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void launcherPassesSplashToHomeTiles() throws Exception {
        HomePageActivity home = startApp();
        StringBuilder labels = new StringBuilder();
        for (int tile : TILES) {
            labels.append(((TextView) home.findViewById(tile)).getText()).append(" | ");
        }
        System.out.println("Home tiles: " + labels);
        // Only the first three labels are checked; the rest are just printed.
        assertTrue(labels.toString().startsWith("Search Number | Check DND | ISD Codes"));

        View decor = home.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, which has a size because startApp calls
        // visible(); native graphics mode makes draw fill real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory of the test run.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The ad service's interstitial once it has an ad: loaded until it is shown. */
    static class LoadedInterstitial extends InterstitialAd {
        /**
         * Starts false, so isLoaded() reports true until the splash calls show().
         */
        boolean shown;

        LoadedInterstitial(Context context) {
            super(context);
        }

        @Override
        public boolean isLoaded() {
            return !shown;
        }

        @Override
        public void show() {
            shown = true;
        }
    }

    @Test
    public void splashAdThatCoversAndClosesOpensHomeOnce() {
        ActivityController<Splash_screen> controller = Robolectric.buildActivity(Splash_screen.class).setup();
        LoadedInterstitial ad = new LoadedInterstitial(controller.get());
        // Injected before the 8-second idle, so the splash finds a loaded ad when its delay ends.
        MobileNumberLocator.getInstance().interstitialAd = ad;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(ad.shown);
        // While the ad covers the splash, home is not started yet.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Pausing and resuming mimics the interstitial covering the activity and then returning
        // from it.
        controller.pause().resume();
        // listener() returns the listener the splash set on the ad; closing the ad is what starts
        // home.
        ad.listener().onAdClosed();
        assertEquals(HomePageActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // No second start is recorded, so home opens exactly once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() {
        HomePageActivity home = startApp();
        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            // getNextStartedActivity consumes the start each click records, so each check sees
            // only that tile's screen.
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backAsksToExitNoStaysYesFinishes() {
        HomePageActivity home = startApp();
        home.onBackPressed();
        // Back shows the exit dialog instead of finishing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No dismisses the dialog and leaves home running.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second back shows a new dialog, whose Yes button finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void contactViewAndNoInternetDialogOpenWithTheirLayouts() {
        Activity contactView = Robolectric.buildActivity(CantactViewActivity.class).setup().get();
        // findText walks the whole decor tree, so any view in the layout showing Contact passes.
        assertNotNull(TestSupport.findText(contactView.getWindow().getDecorView(), "Contact"));

        // The dialog is tied to contactView, and its OK button finishes that activity.
        NoInternetDialog dialog = new NoInternetDialog(contactView);
        dialog.show();
        assertEquals("Please check your internet connection", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(contactView.isFinishing());
    }
}
