/*
 * Shows a city name and its STD code, taken from the launching intent's "city" and "code" extras,
 * with back and more-apps buttons. A Facebook native ad is appended to a container once one loads.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

public class STDCodeResultActivity extends AppCompatActivity {

    TextView countryText;
    TextView stdCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stdcode_result);
        // Called after setContentView because onAdLoaded later looks up native_ad_container in
        // this layout.
        loadNativeAd();
        countryText = (TextView) findViewById(R.id.txt_contry);
        stdCodeText = (TextView) findViewById(R.id.txt_std);

        // A missing extra gives null, and TextView.setText(null) shows empty text, so absent
        // extras leave blank fields rather than throwing.
        String code = getIntent().getStringExtra("code");
        String city = getIntent().getStringExtra("city");
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STDCodeResultActivity.this.onBackPressed();
            }
        });

        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the more-apps screen only when AppData.isRated is set; otherwise the
                    // tap does nothing. Exceptions are printed so a launch failure cannot close
                    // the screen.
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(STDCodeResultActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        countryText.setText(city);
        stdCodeText.setText(code);
    }

    /**
     * Creates the ad with the unit id from string resources and starts an asynchronous load. On
     * success the ad is rendered as a 120-high native view and added to the container. On error it
     * is only logged, so the container stays empty. Every onAdLoaded call adds one more view.
     */
    private void loadNativeAd() {

        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                View adView = NativeAdView.render(STDCodeResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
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

        nativeAd.loadAd();
    }
}
