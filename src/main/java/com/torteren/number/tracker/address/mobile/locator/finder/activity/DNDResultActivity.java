/*
 * Shows the DND result for the number passed in the "number" extra. onCreate hides both result
 * layouts, starts a native ad load and then a DndLookupTask. The task shows a progress dialog,
 * posts the number on a background thread, and back on the main thread parses the reply and
 * reveals exactly one of the two layouts.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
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
import com.torteren.number.tracker.address.mobile.locator.finder.extra.HttpUtils;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * Shows whether the "number" extra is on the DND registry. The registry is asked beside the
 * mobile-info API, at its address plus "dnd", with the same body; layoutfound or layoutnofound
 * is made visible.
 */
public class DNDResultActivity extends AppCompatActivity {
    /**
     * The system property mobileinfo.url replaces the default. It must end with "/", because "dnd"
     * is appended to it directly.
     */
    public String baseUrl = System.getProperty("mobileinfo.url", "https://mobileinfo.p.mashape.com/");
    TextView numberView, statusView;
    LinearLayout foundLayout, notFoundLayout;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeAd();
        setContentView(R.layout.activity_dnd_result);
        foundLayout = (LinearLayout) findViewById(R.id.layoutfound);
        notFoundLayout = (LinearLayout) findViewById(R.id.layoutnofound);
        // Both start hidden, so neither shows while the lookup is running.
        foundLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        statusView = (TextView) findViewById(R.id.dnd_status);
        numberView = (TextView) findViewById(R.id.number);
        // The "+91" prefix is added only for display. For example, "9876543210" shows as
        // "+919876543210", while the posted body uses the bare extra.
        numberView.setText("+91" + getIntent().getStringExtra("number"));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.iv_moreapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // More apps opens only once AppData.isRated is true. Any exception is printed
                    // instead of being thrown.
                    if (AppData.isRated)
                        MoreAppLauncher.openMoreApp(DNDResultActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Checking...");
        // The dialog cannot be dismissed by the user; only onPostExecute closes it.
        progressDialog.setCancelable(false);
        new DndLookupTask().execute();
    }

    private class DndLookupTask extends AsyncTask<Void, Void, String> {
        String number;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // The extra is read on the main thread, before doInBackground runs.
            number = getIntent().getStringExtra("number");
        }

        @Override
        protected String doInBackground(Void... args) {
            try {
                // The number is inserted without quotes. For example, "9876543210" gives
                // {"mobile":9876543210}. Any exception here yields null.
                return HttpUtils.post(new URL(baseUrl + "dnd"), "{\"mobile\":" + number + "}");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            boolean found = false;
            try {
                // A null response becomes the text "null", which is not a JSON object. The
                // JSONException that follows leaves found false, so the not-found layout appears.
                JSONObject json = new JSONObject(String.valueOf(response));
                // A reply counts as found only when it has "dnd" and no "error". A true and a
                // false "dnd" are both found; the status text tells which. A non-boolean "dnd"
                // throws before found is set.
                if (!json.has("error") && json.has("dnd")) {
                    statusView.setText(json.getBoolean("dnd")
                            ? "Registered on the DND registry" : "Not registered on the DND registry");
                    found = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Exactly one of the two layouts ends up visible.
            foundLayout.setVisibility(found ? View.VISIBLE : View.GONE);
            notFoundLayout.setVisibility(found ? View.GONE : View.VISIBLE);
        }
    }

    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // On failure this only logs, and the ad container stays empty.
                Log.e("Facebook", "ERRROR" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is rendered in the 100-height template and appended to
                // native_ad_container.
                View adView = NativeAdView.render(DNDResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                ((LinearLayout) findViewById(R.id.native_ad_container)).addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading runs asynchronously, and the listener above receives the result.
        nativeAd.loadAd();
    }
}
