/*
 * Settings screen where tapping a row switches the outgoing and incoming call features on or off,
 * opens the location settings, picks a notification position, or rates and shares the app. The
 * switches only display state: each row handler flips a boolean field, stores it through
 * PrefsHelper, and sets the switch. onResume reloads every flag from preferences into the fields
 * and switches. Enabling a call feature may need the overlay permission. The row handler records
 * the request in pendingCallType, onPause keeps it while the permission is missing, and onResume
 * completes the switch-on once the permission has been granted.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.extra.GpsHelper;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

public class SettingActivity extends AppCompatActivity {
    LinearLayout gpsLayout, incomingCallLayout, outgoingCallLayout, rateAppLayout, notificationLayout, shareAppLayout;
    SwitchCompat outgoingSwitch, incomingSwitch, gpsSwitch;
    /**
     * Mirror the stored preference flags. They hold Java's default false until onResume first
     * loads them, and each row handler reads them to decide which way to toggle.
     */
    boolean outgoingEnabled, incomingEnabled, gpsEnabled;
    String logTag = "SettingActivity";
    /**
     * Index into the TOP, MIDDLE, BOTTOM choices, loaded from preferences with 0 as the default
     * each time the dialog opens.
     */
    int notificationPosition;
    /**
     * Kept as a field so the choice listener can dismiss the same dialog that
     * showNotificationPositionDialog created.
     */
    AlertDialog positionDialog;
    /**
     * Holds "", "out" or "in". It marks which call feature is waiting for the overlay permission
     * before it can be switched on.
     */
    String pendingCallType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Runs after setContentView because loadBannerAd looks up the ad view in the inflated
        // layout.
        loadBannerAd(this);

        gpsLayout = (LinearLayout) findViewById(R.id.layout_gps_service);
        incomingCallLayout = (LinearLayout) findViewById(R.id.layout_incommingcall);
        outgoingCallLayout = (LinearLayout) findViewById(R.id.layout_outgoingcall);
        rateAppLayout = (LinearLayout) findViewById(R.id.layout_rateapp);
        shareAppLayout = (LinearLayout) findViewById(R.id.layout_shareapp);
        gpsSwitch = (SwitchCompat) findViewById(R.id.switch_gps);
        incomingSwitch = (SwitchCompat) findViewById(R.id.switch_incomming);
        outgoingSwitch = (SwitchCompat) findViewById(R.id.switch_outgoing);
        notificationLayout = (LinearLayout) findViewById(R.id.layout_notification);

        ImageView back = (ImageView) findViewById(R.id.back2);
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
                        MoreAppLauncher.openMoreApp(SettingActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The fields logged here still hold false, because onResume has not yet loaded them.
        Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotificationPositionDialog();
            }
        });

        // With the switches not clickable, only the row listeners below change their checked
        // state, and they always set the field and the preference along with it.
        outgoingSwitch.setClickable(false);
        incomingSwitch.setClickable(false);
        gpsSwitch.setClickable(false);

        //rate app layout
        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The market scheme opens an installed store app. If no activity handles it,
                    // the https page for the same package id is opened in a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName())));
                }
            }
        });

        //share app layout
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    shareApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        outgoingCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the permission check, which may start another activity; onPause
                // keeps it only while the overlay permission is still missing.
                pendingCallType = "out";
                // Switching off needs no permission and takes effect at once. Switching on happens
                // here only when checkOverlayPermission already reports the permission. Otherwise
                // that call opens the permission screen and returns false, and onResume finishes
                // the change later through pendingCallType.
                if (outgoingEnabled) {
                    outgoingSwitch.setChecked(false);
                    outgoingEnabled = false;
                    PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.outgoingKey, outgoingEnabled);
                } else {
                    if (checkOverlayPermission()) {
                        outgoingSwitch.setChecked(true);
                        outgoingEnabled = true;
                        PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.outgoingKey, outgoingEnabled);

                    }
                }

            }
        });
        incomingCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingCallType = "in";
                // Same flow as the outgoing row, but it writes incomingKey and uses the "in"
                // marker.
                if (incomingEnabled) {
                    incomingSwitch.setChecked(false);
                    incomingEnabled = false;
                    PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.incomingKey, incomingEnabled);

                } else {
                    if (checkOverlayPermission()) {
                        incomingSwitch.setChecked(true);
                        incomingEnabled = true;
                        PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.incomingKey, incomingEnabled);

                    }
                }
                Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");
            }
        });
        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches flip the stored flag and open the system location settings. The
                // flag written here is not final: on return, onResume calls checkGpsStatus, which
                // overwrites gpsKey with the real location state. For example, a true flag becomes
                // false here, and it goes back to true if the user leaves GPS on.
                if (gpsEnabled) {
                    gpsEnabled = false;
                    PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.gpsKey, gpsEnabled);
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                } else {
                    gpsEnabled = true;
                    PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.gpsKey, gpsEnabled);
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
                Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");
            }
        });
    }

    /**
     * Finds adView1 in the given activity, loads a request that registers a fixed list of test
     * device ids, and attaches a listener. The listener hides the view when loading fails and
     * shows it when an ad loads. Any exception, including a missing view, is caught and only
     * printed, so the screen works without the banner.
     */
    public void loadBannerAd(Activity acontext) {

        try {

            final AdView adView = (AdView) acontext.findViewById(R.id.adView1);


            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("0E901AE32DC6DB6273A994FD95B74A13")
                    .addTestDevice("2EF1CAC376DF57B837001DDA3BDA64D8")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("0DA0C97B7E34F5EA478A29F58FE85D89")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("2D80C64CEF50B04CD53A9C28E8D07759")
                    .addTestDevice("A170654994FDE7353429C73EDCD451D5")
                    .addTestDevice("731092BE107A1973DE1A8BC71EF3699F")
                    .addTestDevice("1123E62C973C9D5A60A0E5D5256B0E14")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("B94B4A9282204063BBAAA185A6C91CC9")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("AFBF65ED7D7A66AB3E872F8601F777E1")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("E738D0F5077D6E357DC36807D15C3E65")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("D4A6DA78E335E9371482B3CAC08EE29A")
                    .addTestDevice("D69251176DC39EDF31AC2361D8B7E86E")
                    .addTestDevice("1B9CCFD3C194BF822F0654EF9DBAB895")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("0E84262E34377D2F76B881E5077E9E4F")
                    .addTestDevice("EEA9DCECBB0B6E25B0901635CFC77799")
                    .addTestDevice("6F18D10DA0DD85B03ECC0476F6FE7B87")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("230bb963b2655b0d5e7873e216d9c2ba")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")

                    .build();

            adView.loadAd(adRequest);
            // Only the failed and loaded callbacks change anything. The other overrides just call
            // through to the base class.
            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);
                }
            };

            adView.setAdListener(adListener);
        } catch (Exception which) {
            which.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first so that gpsKey holds the device's actual location setting before it is read
        // into gpsEnabled and the switch.
        checkGpsStatus();
        gpsEnabled = PrefsHelper.getBoolean(this, PrefKeys.gpsKey);
        incomingEnabled = PrefsHelper.getBoolean(this, PrefKeys.incomingKey);
        outgoingEnabled = PrefsHelper.getBoolean(this, PrefKeys.outgoingKey);
        gpsEnabled = PrefsHelper.getBoolean(this, PrefKeys.gpsKey);
        if(gpsEnabled){
            gpsSwitch.setChecked(true);
        }else{
            gpsSwitch.setChecked(false);
        }

        if (incomingEnabled) {
            incomingSwitch.setChecked(true);
        } else {
            incomingSwitch.setChecked(false);
        }
        if (outgoingEnabled) {
            outgoingSwitch.setChecked(true);
        } else {
            outgoingSwitch.setChecked(false);
        }
        // clear pendingCallType if overlay permission is not granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this))
                pendingCallType = "";
        }

        // a call type is still pending, so switch it on
        if (!pendingCallType.equalsIgnoreCase("")) {

            if (pendingCallType.equalsIgnoreCase("out")) {
                outgoingSwitch.setChecked(true);
                outgoingEnabled = true;
                PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.outgoingKey, outgoingEnabled);
            }
            if (pendingCallType.equalsIgnoreCase("in")) {
                incomingSwitch.setChecked(true);
                incomingEnabled = true;
                PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.incomingKey, incomingEnabled);
            }
        }

    }

    /**
     * Sends a plain-text share intent through the system chooser. The message contains a fixed app
     * description and a store link built from this package name.
     */
    private void shareApp() {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Mobile Number Locator");
        share.putExtra(Intent.EXTRA_TEXT, "Mobile Number Locator helps you to track any phone number from any country in the world. The city area, state, country and network operator of the phone number will be displayed and the GPS location will be shown on the maps. Download and give us a review.\n" +
                " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share Image"));



    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending row choice is dropped when the activity leaves the foreground, unless it waits
        // for the overlay permission that the opened settings screen grants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))
            pendingCallType = "";
    }

    /**
     * Asks GpsHelper whether GPS is enabled. It stores the answer both in the static
     * PrefKeys.isGpsOn and under gpsKey, so the value in preferences follows the device rather
     * than the last row tap.
     */
    public void checkGpsStatus() {
        GpsHelper gpsHelper = new GpsHelper(SettingActivity.this);
        Log.e(logTag, "CheckGpsStatus: " + gpsHelper.status);
        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        PrefKeys.isGpsOn = gpsHelper.isGpsEnabled();
        PrefsHelper.putBoolean(this,PrefKeys.gpsKey,PrefKeys.isGpsOn);
        if (PrefKeys.isGpsOn)
            Log.e("GPS", "Location Services Is Enabled");
        else
            Log.e("GPS", "Location Services Is Disabled");


    }

    /**
     * Opens a single-choice list with the stored position preselected. Picking an entry stores its
     * index, 0 to 2, under notificationPositionKey and dismisses the dialog, so the choice takes
     * effect without a confirm button.
     */
    public void showNotificationPositionDialog() {

        notificationPosition = PrefsHelper.getInt(this, PrefKeys.notificationPositionKey, 0);
        final CharSequence[] item = {
                "TOP", "MIDDLE", "BOTTOM"
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Notification Position");
        builder.setSingleChoiceItems(item, notificationPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                PrefsHelper.putInt(SettingActivity.this, PrefKeys.notificationPositionKey, 0);
                                break;
                            case 1:
                                PrefsHelper.putInt(SettingActivity.this, PrefKeys.notificationPositionKey, 1);
                                break;
                            case 2:
                                PrefsHelper.putInt(SettingActivity.this, PrefKeys.notificationPositionKey, 2);
                                break;
                            // The list has only three entries, so this branch leaves the dialog
                            // open without storing anything.
                            default:
                                return;
                        }
                        positionDialog.dismiss();
                    }
                });
        // Assigned before show, so positionDialog is already set when the user's first click
        // reaches the listener.
        positionDialog = builder.create();
        positionDialog.show();
    }

    /**
     * Reports whether the overlay permission is available right now. Below API 23 it returns true
     * without any check. On newer versions without the permission, it opens the overlay settings
     * page for the package and returns false, so the caller does not switch the feature on yet.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(SettingActivity.this)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:com.torteren.number.tracker.address.mobile.locator.finder"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SettingActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                    PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.outgoingKey, false);
                    PrefsHelper.putBoolean(SettingActivity.this, PrefKeys.incomingKey, false);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
