/*
 * Looks up the number from the "number" extra and shows either a found layout (name, operator,
 * circle) or a not-found layout. onCreate builds a non-cancelable progress dialog and starts
 * ResultLookupTask. That task shows the dialog and makes two HTTP calls in the background: a GET
 * for the caller name, and a POST of the number as JSON for operator, circle and coordinates. It
 * then parses both replies on the main thread. The coordinates kept in latitude and longitude feed
 * the show-map button. A Facebook native ad is loaded at creation and added to native_ad_container
 * when it arrives.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.torteren.number.tracker.address.mobile.locator.finder.share.NetworkUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNumberResultActivity extends AppCompatActivity {
    /**
     * Target of the location POST. Setting the system property "mobileinfo.url" replaces the
     * built-in address.
     */
    public String baseUrl = System.getProperty("mobileinfo.url", "https://mobileinfo.p.mashape.com/");
    String blockedCharacters = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    boolean found = false;
    TextView numberView, nameView, carrierView, locationView;
    Button showMapButton;
    LinearLayout foundLayout, notFoundLayout;
    /**
     * Shown in onPreExecute and dismissed either after the reply is handled or in onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Written in onPreExecute as {"mobile":<number>} with the number unquoted; for example,
     * 9876543210 becomes {"mobile":9876543210}.
     */
    public String requestBody = "";
    /**
     * Filled only from a location reply that holds "lat"; until then all five are null.
     */
    String latitude, longitude, circle, mobile, operator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load the facebook native ad
        loadNativeAd();
        setContentView(R.layout.activity_search_number_result);
        foundLayout = (LinearLayout) findViewById(R.id.layoutfound);
        notFoundLayout = (LinearLayout) findViewById(R.id.layoutnofound);
        // Both result layouts start hidden; only onPostExecute makes one of them visible.
        foundLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);

        showMapButton = (Button) findViewById(R.id.showmap);
        nameView = (TextView) findViewById(R.id.name);
        carrierView = (TextView) findViewById(R.id.carrier);
        locationView = (TextView) findViewById(R.id.location);

        numberView = (TextView) findViewById(R.id.number);
        // Shown with +91 in front, the same prefix the name request sends as %2B91.
        numberView.setText("+91" + getIntent().getStringExtra("number"));

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (AppData.isRated)
                        MoreAppLauncher.openMoreApp(SearchNumberResultActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Not cancelable, so the back key cannot close the dialog. It is dismissed in
        // onPostExecute, or in onDestroy when the screen goes first.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Searching...");
            progressDialog.setCancelable(false);

        }
        // Each onCreate starts a new lookup; the task takes no arguments and reads the number from
        // the intent itself.
        new ResultLookupTask().execute();

        showMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a network, the tap does nothing. The intent names the Maps app's
                // activity class directly. If starting it throws, for example when that app is not
                // installed, the Play Store page for Maps opens instead.
                if (NetworkUtils.isNetworkAvailable(SearchNumberResultActivity.this)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.google.com/maps/search/?api=1&map_action=map&query=" + latitude + "," + longitude));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                        startActivity(intent);
                    }
                }
            }
        });


    }

    /**
     * Runs one lookup. onPreExecute reads the extra and builds requestBody on the main thread.
     * doInBackground stores the raw replies in searchResponse and apiResponse. onPostExecute reads
     * those fields back. name stays "UNKNOWN" unless the name reply supplies a title.
     */
    private class ResultLookupTask extends AsyncTask<String, Void, Void> {
        String apiResponse;
        String searchResponse;
        String name = "UNKNOWN", number;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }

            number = getIntent().getStringExtra("number");
            requestBody = "{\"mobile\":" + number + "}";

            foundLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(String... args) {
            try {
                // The address comes from the "whosthat.url" property or the built-in default,
                // followed by ?e164=%2B91 and the number, with spaces turned into %20. Example:
                // 9876543210 gives ...?e164=%2B919876543210.
                String url = (System.getProperty("whosthat.url", "https://redirector.whosthat.mobi/whosthat/batchsearch") + "?e164=%2B91" + number).replaceAll(" ", "%20");
                // The requests run in sequence. If the name request fails, searchResponse stays
                // null and the location request still runs; if that fails, apiResponse stays
                // null and onPostExecute shows the not-found layout.
                try {
                    searchResponse = HttpUtils.get(new URL(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                apiResponse = HttpUtils.post(new URL(baseUrl), requestBody);

                Log.e("URL", url);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // No result is returned; onPostExecute works only from the fields set above.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e("respanse", String.valueOf(searchResponse));
            Log.e("respanse", String.valueOf(apiResponse));

            // Only the location reply decides the outcome. A null or empty apiResponse goes
            // straight to the not-found layout, whatever the name reply held.
            if (apiResponse != null && !apiResponse.equals("")) {
                try {

                    // searchResponse is parsed first. A missing or unreadable name reply leaves
                    // name "UNKNOWN" and the location below is still shown.
                    try {
                    JSONObject json = new JSONObject(searchResponse);
                    // A name is taken only when status.code equals "0" (ignoring case) and data
                    // has a first element whose title is not null.
                    if (json.getJSONObject("status").getString("code").equalsIgnoreCase("0")) {
                        JSONArray dataArray = json.getJSONArray("data");
                        JSONObject jsonObject = dataArray.getJSONObject(0);
                        if (!jsonObject.isNull("title")) {
                            name = jsonObject.getString("title");
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A JSONException from here on lands in the catch below and shows the
                    // not-found layout. For example, a reply with "lat" but no "operator" ends
                    // there, not in the found layout.
                    JSONObject jsonObject = new JSONObject(apiResponse);

                    if (jsonObject != null) {
                        // An "error" key is checked first, so a reply that has both "error" and
                        // "lat" still counts as not found. A reply with neither key is also not
                        // found.
                        if (jsonObject.has("error")) {
                            found = false;

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            notFoundLayout.setVisibility(View.VISIBLE);
                            foundLayout.setVisibility(View.GONE);

                        } else if (jsonObject.has("lat")) {
                            found = true;

                            latitude = jsonObject.getString("lat");
                            longitude = jsonObject.getString("lon");
                            circle = jsonObject.getString("circle");
                            mobile = jsonObject.getString("mobile");
                            operator = jsonObject.getString("operator");

                            nameView.setText("" + name.toString());
                            carrierView.setText("" + operator.toString());
                            locationView.setText("" + circle.toString());

                            notFoundLayout.setVisibility(View.GONE);
                            foundLayout.setVisibility(View.VISIBLE);

                            Log.e("data", "lat" + latitude + ";;" + "lon" + longitude + ";;" + "circle" + circle);
                        } else {
                            found = false;

                            notFoundLayout.setVisibility(View.VISIBLE);
                            foundLayout.setVisibility(View.GONE);

                        }
                    }
                    // Dismisses the dialog for the found and neither-key branches, which do not
                    // dismiss it themselves.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    found = false;

                    notFoundLayout.setVisibility(View.VISIBLE);
                    foundLayout.setVisibility(View.GONE);
                }


            } else {
                found = false;

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                notFoundLayout.setVisibility(View.VISIBLE);
                foundLayout.setVisibility(View.GONE);

            }

        }

    }

    /**
     * The ad object is a final local so the listener can capture it. This screen always uses the
     * 100-high template, whatever the screen height.
     */
    private void loadNativeAd() {

        // Instantiate a NativeAd object.
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Facebook", "ERRROR" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                // Add the Native Ad View to your ad container.
                View adView = NativeAdView.render(SearchNumberResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                adContainer.addView(adView);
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

        // Request an ad
        nativeAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left showing over the destroyed activity's window when
        // the screen closes before the lookup finishes.
        progressDialog.dismiss();
    }

}
