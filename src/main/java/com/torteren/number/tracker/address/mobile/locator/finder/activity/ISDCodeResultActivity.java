/*
 * Displays a country name and its code, passed in by the calling Intent, below a native ad.
 * onCreate starts the ad request, reads the "code" and "city" extras, wires the back and more-apps
 * icons, and then writes both values into their TextViews. Nothing on the screen changes after
 * onCreate apart from the ad arriving.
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

public class ISDCodeResultActivity extends AppCompatActivity {

    TextView countryText, stdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_result);

        // The ad request starts before the views are read; the listener finds the container itself
        // when the ad loads.
        loadNativeAd();

        countryText = (TextView) findViewById(R.id.txt_contry);
        stdText = (TextView) findViewById(R.id.txt_std);
        // The "code" extra goes to stdText and the "city" extra to countryText; an extra the
        // caller did not set comes back as null.
        String txt_code = getIntent().getStringExtra("code");
        String txt_contry = getIntent().getStringExtra("city");

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon takes the same path as the system back key.
                onBackPressed();
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // More apps opens only once AppData.isRated is true, and launcher exceptions
                    // are printed and swallowed.
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(ISDCodeResultActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        countryText.setText(txt_contry);
        stdText.setText(txt_code);
    }

    /**
     * Requests one native ad and, on success, renders it with the 120-high template into
     * native_ad_container. Errors, clicks and impressions are only logged, so a failed load leaves
     * the container empty.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                // Render the Native Ad Template
                View adView = NativeAdView.render(ISDCodeResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression callback only writes a log line; nothing on screen changes.
                Log.e("Facebook", "ERRROR");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


}
