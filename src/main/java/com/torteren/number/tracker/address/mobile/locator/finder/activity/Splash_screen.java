/*
 * Full-screen splash that, eight seconds after creation, either opens HomePageActivity directly or
 * first shows an interstitial ad and opens the home screen when that ad is closed.
 * navigateRunnable is posted to the handler in onCreate. The pause, stop and destroy callbacks
 * remove it and record in stopped whether it was still pending, and onResume then runs the same
 * navigation at once. The ad, its request and its loading belong to the shared MobileNumberLocator
 * instance, which this activity resets and reloads after the ad closes.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;

import pl.tajchert.waitingdots.DotsTextView;

public class Splash_screen extends Activity {
    ProgressBar progressBar;
    DotsTextView dotsView;
    Runnable navigateRunnable;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set true in onResume and never reset in this class; the onAdClosed callbacks navigate only
     * when it is true.
     */
    private boolean resumed = false;
    String logTag = "TAG";
    /**
     * Built while the activity is constructed on the main thread, so the posted runnable runs on
     * the UI thread and may start activities and touch views.
     */
    private Handler handler = new Handler();
    /**
     * Set true whenever the delayed runnable is removed before it ran, so onResume knows it has to
     * run the navigation itself.
     */
    private boolean stopped = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, so the title bar is removed and the full-screen flags
        // are set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressBar = findViewById(R.id.progressBar);
        dotsView = findViewById(R.id.dots);
        // The dots animate until an interstitial finishes loading, when onAdLoaded stops them and
        // hides the progress bar.
        dotsView.start();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Open the home screen now, or once the interstitial ad has been closed.
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                // Navigation has started: leaving the splash from now on cancels nothing.
                navigateRunnable = null;
                // A false result means no interstitial is shown and the home screen opens now;
                // otherwise navigation waits for the listener's onAdClosed() callback.
                if (!MobileNumberLocator.getInstance().showInterstitialAd()) {
                    startActivity(new Intent(Splash_screen.this, HomePageActivity.class));
                    finish();
                }else {
                    // Replaces whatever listener the shared ad had, so its callbacks now refer to
                    // this splash's views and intent.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Once set, resumed stays true, so this check passes whenever the
                            // splash has reached onResume at least once.
                            if (resumed) {
                                // Detach the listener and drop the shown ad and its request from
                                // the shared instance, then start loading a new interstitial
                                // through loadInterstitialAd() before leaving for the home screen.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().loadInterstitialAd();
                                startActivity(new Intent(Splash_screen.this, HomePageActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(logTag, "onAdFailedToLoad: ");

                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // A loaded ad ends the waiting indicators; a failed load only logs,
                            // and the dots keep running.
                            dotsView.stop();
                            progressBar.setVisibility(View.GONE);
                            Log.e(logTag, "onAdLoaded: ");
                        }
                    });
                }
            }
        };
        // Delay of 8000 ms. For example, if the user leaves after 5 s, onPause removes the post
        // and sets stopped, and on return onResume navigates at once instead of waiting the
        // remaining 3 s.
        handler.postDelayed(navigateRunnable, 8000);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
        // run() nulls navigateRunnable as its first step, so this is true only when the post was
        // still pending; onStop and onDestroy compute the same value again.
        stopped = navigateRunnable != null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = navigateRunnable != null;
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped = navigateRunnable != null;
        if (handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Starts loading an interstitial whenever the shared one is not ready, so one may be
        // available by the time navigation asks for it.
        if (!MobileNumberLocator.getInstance().isInterstitialReady()) {
            MobileNumberLocator.getInstance().loadInterstitialAd();
        }
        // The delayed navigation was cancelled when the splash was left, so run it now.
        if (stopped) {
            // Cleared first so a later resume does not navigate again.
            stopped = false;
            // With navigateRunnable null, the next onPause, onStop or onDestroy computes stopped
            // as false.
            navigateRunnable = null;
            if (!MobileNumberLocator.getInstance().showInterstitialAd()) {
                startActivity(new Intent(Splash_screen.this, HomePageActivity.class));
                finish();
            }else {
                // Same listener as the one built in navigateRunnable, so both navigation paths
                // reset and reload the shared ad the same way; a change to one needs the same
                // change in the other.
                MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (resumed) {
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadInterstitialAd();
                            startActivity(new Intent(Splash_screen.this, HomePageActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e(logTag, "onAdFailedToLoad: ");

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        dotsView.stop();
                        progressBar.setVisibility(View.GONE);
                        Log.e(logTag, "onAdLoaded: ");
                    }
                });
            }

        }
    }
}
