/*
 * Shows a menu of four location tools above a Facebook native ad. onCreate wires the back and
 * more-apps icons, starts the ad request, creates a GpsHelper and logs its coordinates, then binds
 * the four layout rows to click handlers. The current-location and traffic rows send a Google Maps
 * URL straight to the Maps app and open its Play Store page if that app is absent. The directions
 * row opens DirectionsActivity and the compass row opens CompassActivity. The first three rows act
 * only when NetworkUtils reports both network and location as available.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.GpsHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;
import com.torteren.number.tracker.address.mobile.locator.finder.share.NetworkUtils;

public class GPSTrackerActivity extends AppCompatActivity {

    /**
     * Created in onCreate and replaced on each current-location tap; only its latitude and
     * longitude getters are used here.
     */
    GpsHelper gpsTracker;
    /**
     * The four menu rows, looked up after setContentView and given one click handler each.
     */
    LinearLayout currentLocationLayout,directionsLayout,trafficLayout,compassLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpstracker);

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back icon takes the same path as the system back key.
                onBackPressed();
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-apps icon does nothing until AppData.isRated is true, and any exception
                // from the launcher is printed and swallowed so the tap cannot end the screen.
                try {
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(GPSTrackerActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The ad request starts before the rows are bound; its result arrives later through the
        // listener, which looks up the container itself.
        loadNativeAd();

        // These coordinates are only logged; the current-location handler builds its own helper
        // instead of reusing them.
        gpsTracker = new GpsHelper(GPSTrackerActivity.this);
        Log.e("TAAAG", "LAT  ==>" + gpsTracker.getLatitude());
        Log.e("TAAAG", "LonT  ==>" + gpsTracker.getLongitude());
        currentLocationLayout = (LinearLayout)findViewById(R.id.id_layout_currentlocation);
        directionsLayout = (LinearLayout)findViewById(R.id.id_layout_directions);
        trafficLayout = (LinearLayout)findViewById(R.id.id_layout_traffic);
        compassLayout = (LinearLayout)findViewById(R.id.id_layout_compass);

        currentLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass, or the tap is ignored with no message to the user.
                if (NetworkUtils.isNetworkAvailable(GPSTrackerActivity.this) && NetworkUtils.isLocationEnabled(GPSTrackerActivity.this)) {
                    try {

                        // A new helper is made at tap time, so the URL carries the position as
                        // read at that moment rather than at screen start.
                        gpsTracker = new GpsHelper(GPSTrackerActivity.this);
                        // Latitude and longitude are joined by a comma, e.g. 12.5 and 77.25 give
                        // "...&center=12.5,77.25", where the map action centres the map.
                        String url = "https://www.google.com/maps/@?api=1&map_action=map&center=" + gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Naming the class sends the intent straight to the Maps app instead of a
                        // chooser or browser; if that app is not installed, startActivity throws
                        // ActivityNotFoundException, which is caught below.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        // Fallback: the Maps listing on Play Store is opened by whatever app
                        // handles this https link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                        startActivity(intent);
                    }
                }
            }
        });

        directionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same network-and-location gate as the current-location row; on failure
                // nothing opens.
                if (NetworkUtils.isNetworkAvailable(GPSTrackerActivity.this) && NetworkUtils.isLocationEnabled(GPSTrackerActivity.this)) {
                Intent intent = new Intent(GPSTrackerActivity.this, DirectionsActivity.class);
                startActivity(intent);
            }
        }
        });

        trafficLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(GPSTrackerActivity.this) && NetworkUtils.isLocationEnabled(GPSTrackerActivity.this)) {
                try {
                    // The layer=traffic parameter asks for the traffic overlay; no centre is
                    // given, so the Maps app picks the view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/@?api=1&map_action=map&layer=traffic"));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    intent.putExtra("mode", "traffic");
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                    startActivity(intent);
                }
            }
        }
        });

        // The compass row has no network or location check, so every tap opens CompassActivity.
        compassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GPSTrackerActivity.this,CompassActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests one native ad for the unit id in the string resources. When it loads, the ad is
     * rendered with the 120-high template and appended to native_ad_container, and each successful
     * load adds one view. Errors, clicks and impressions are only logged, so a failed request
     * leaves the container empty.
     */
    private void loadNativeAd() {
        // Declared final so the anonymous listener can pass this same object to
        // NativeAdView.render.
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                // Render the Native Ad Template
                View adView = NativeAdView.render(GPSTrackerActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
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

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onResume() {
        // Only calls super; no location or view state is refreshed when the screen returns.
        super.onResume();
    }
}
