/*
 * Shows a menu of four compass modes and an ad-supported way into each. onCreate loads a native ad
 * into this screen and attaches one click handler per mode row. Each handler asks the shared
 * MobileNumberLocator instance whether an interstitial can be shown; if so, the chosen compass
 * screen opens from that interstitial's listener once the ad closes or fails to load, and
 * otherwise it opens at once. After a close, the listener clears the shared interstitial state and
 * requests a new load, and onResume requests one too whenever none is ready.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

public class CompassActivity extends AppCompatActivity {
    /**
     * Tappable rows, one per compass mode, bound in onCreate; each opens a different activity
     * through the same interstitial-gated pattern.
     */
    LinearLayout standardLayout, cameraLayout, telescopeLayout, nightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        // Runs after setContentView because the ad callback later looks up native_ad_container in
        // this layout.
        loadNativeAd();
        ImageView backImgView = (ImageView) findViewById(R.id.back);
        ImageView appRateView = (ImageView) findViewById(R.id.iv_moreapp);
        backImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }
        });

        appRateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The more-apps screen opens only while AppData.isRated is true; otherwise the
                    // tap does nothing, and any exception from the launcher is printed and
                    // swallowed.
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(CompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        standardLayout = (LinearLayout) findViewById(R.id.id_layout_standard);
        cameraLayout = (LinearLayout) findViewById(R.id.id_layout_camera);
        telescopeLayout = (LinearLayout) findViewById(R.id.id_layout_telescope);
        nightLayout = (LinearLayout) findViewById(R.id.id_layout_night);
        standardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When showInterstitialAd() returns true, opening the compass screen is left to
                // the listener set next; when it returns false, the else branch opens it straight
                // away.
                if (MobileNumberLocator.getInstance().showInterstitialAd()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The listener is cleared on the shared instance before interstitialAd
                            // is nulled, because after that this listener can no longer be reached
                            // through the field. adRequest is dropped too, so loadInterstitialAd()
                            // starts from empty state before the standard compass opens.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadInterstitialAd();

                            Intent intent = new Intent(CompassActivity.this, StandardCompassActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // A failed load still opens the standard compass, so the tap always
                            // leads somewhere whichever callback fires.
                            Intent intent = new Intent(CompassActivity.this, StandardCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        // Adds nothing to the base callback; the screen opens only on close or
                        // failure.
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent intent = new Intent(CompassActivity.this, StandardCompassActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same flow as the standard row, with CameraModeCompassActivity as the target in all three
        // places.
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MobileNumberLocator.getInstance().showInterstitialAd()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same reset order as the standard row: clear the listener, null the
                            // shared ad and request, then request a fresh load before opening the
                            // screen.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadInterstitialAd();
                            Intent intent = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent intent = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent intent = new Intent(CompassActivity.this, CameraModeCompassActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same flow as the standard row, with TelescopeCompassActivity as the target in all three
        // places.
        telescopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MobileNumberLocator.getInstance().showInterstitialAd()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadInterstitialAd();
                            Intent intent = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent intent = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent intent = new Intent(CompassActivity.this, TelescopeCompassActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same flow as the standard row, with NativeAdView's neighbour NightModeCompassActivity as
        // the target in all three places.
        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MobileNumberLocator.getInstance().showInterstitialAd()) {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadInterstitialAd();
                            Intent intent = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent intent = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(i);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent intent = new Intent(CompassActivity.this, NightModeCompassActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Creates a com.facebook.ads NativeAd for the unit id held in string resources, attaches a
     * listener, then starts the load; nothing happens on screen until that load succeeds.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; the container keeps whatever the layout gave it.
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                // Renders the loaded ad with the fixed 120-height template and appends it. addView
                // adds rather than replaces, so each successful load adds one view to the
                // container.
                View adView = NativeAdView.render(CompassActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });
        // loadAd is called only after the listener is attached, so a quick success or error still
        // reaches the callbacks above.
        nativeAd.loadAd();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new interstitial load each time this screen resumes without one ready, for
        // example when a compass screen was opened through the else branch.
        if (!MobileNumberLocator.getInstance().isInterstitialReady()) {
            MobileNumberLocator.getInstance().loadInterstitialAd();
        }
    }
}
