/*
 * Sets up process-wide services when the app process starts: multidex, one shared interstitial ad,
 * the promotion feed, the call service, OneSignal push handling and a log of signing-key hashes.
 * Android runs attachBaseContext first and then onCreate, which does these steps in order. The
 * static instance and the public ad fields let other code reach the single Application object
 * through getInstance() and then call showInterstitialAd or isInterstitialReady. getInstance()
 * returns null until onCreate has run.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.torteren.number.tracker.address.mobile.locator.finder.activity.PrefsHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.receiver.CallService;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MobileNumberLocator extends Application {
    /**
     * Assigned in onCreate and read only through getInstance().
     */
    private static MobileNumberLocator instance;

    /**
     * Assigned in loadInterstitialAd; stays null if that method fails before constructing the ad.
     */
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    /**
     * Set true as soon as the load is requested, not when it finishes, and set back to false by
     * onAdFailedToLoad.
     */
    boolean adLoaded = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes packed in secondary dex files can be
        // loaded during start-up.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This outer try catches only NameNotFoundException and NoSuchAlgorithmException from the
        // key-hash step; any other exception thrown by an earlier step leaves it.
        try {
            this.instance =MobileNumberLocator.this;

            loadInterstitialAd();

            // The feed read has its own try so an IOException is logged and start-up still reaches
            // the service, push and key-hash steps.
            try {
                AppData.loadFeed(this);
            } catch (IOException e) {
                Log.e("feed", "promotion feed not read", e);
            }

            PrefsHelper.getBooleanWithDefault(this, PrefKeys.incomingKey, false);
            PrefsHelper.getBooleanWithDefault(this, PrefKeys.outgoingKey, false);
            PrefsHelper.getBooleanWithDefault(this, PrefKeys.afterCallKey, false);

            // Starts CallService on every process start, using the Application context.
            startService(new Intent(this, CallService.class));

            // The open handler is registered before init() so taps on notifications reach
            // LaunchUrlHandler; the device is unsubscribed while notifications are disabled.
            OneSignal.startInit(this).setNotificationOpenedHandler(new LaunchUrlHandler()).unsubscribeWhenNotificationsAreDisabled(true).init();

            // GET_SIGNATURES returns the app's signing certificates, and the loop logs one Base64
            // SHA digest per certificate under the tag "KeyHash:".
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        }
        catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) { }


    }

    /**
     * Inner, non-static class, so startActivity runs on the enclosing Application; OneSignal calls
     * notificationOpened when the user taps a notification.
     */
    public class LaunchUrlHandler implements OneSignal.NotificationOpenedHandler {
        //the result carries the opened notification's data
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            //launch url from the notification payload
            String launchUrl = result.notification.payload.launchURL;

            //notification group
            String grp = result.notification.payload.groupKey;

            Log.e("launchURL", "0------->" + launchUrl);
            //if a url is set, open it with a view intent

            if (launchUrl != null) {
                // A notification without a launch URL is ignored after logging.
                Log.d("", "Launch URL: " + launchUrl);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchUrl));
                    // FLAG_ACTIVITY_NEW_TASK is required because the Application is not an
                    // Activity context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);

                } catch (ActivityNotFoundException e) {
                    // Builds the same view intent again so it can be wrapped in a chooser.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchUrl));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // No app opens the url: the system chooser says so instead of a second throw.
                    startActivity(Intent.createChooser(i, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    //interstrial ads

    public void loadInterstitialAd() {
        // Any exception during setup is swallowed, leaving the ad partly set up;
        // showInterstitialAd and isInterstitialReady then return false.
        try {
            interstitialAd = new InterstitialAd(this);
            // The ad unit id comes from the inter_ad_unit_id string resource.
            interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.inter_ad_unit_id));

            // Requests from the listed test device ids receive test ads instead of live ads.
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3").addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264").addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("1E060566E60A741EBBE6A1D8956FA082")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("397C7F942A44593E6BAD21A63137335F")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92").build();

            // The load runs asynchronously, so the ad is not ready when this call returns.
            interstitialAd.loadAd(adRequest);
            adLoaded=true;
            // Only onAdFailedToLoad and onAdLoaded add behavior; the other callbacks only call
            // super.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Nothing here retries after a failure; a new load needs another call to
                    // loadInterstitialAd.
                    adLoaded=false;
                    Log.e("ads", "failed");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("ads", "Load");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

            });
        } catch (Exception e) {

        }
    }


    /**
     * Returns true only if a loaded ad was shown. Returns false when no ad is ready or any
     * exception occurs, including a null ad. Nothing here starts a new load after the ad is shown.
     */
    public boolean showInterstitialAd() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * True only when the ad reports isLoaded(); false on any exception.
     */
    public boolean isInterstitialReady() {
        try {
            if (interstitialAd.isLoaded()) {
                if (interstitialAd != null) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static MobileNumberLocator getInstance() {
        return instance;
    }
}
