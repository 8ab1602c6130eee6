/*
 * Reads a 10-digit mobile number and opens DNDResultActivity with it as the "number" extra, first
 * showing the app-wide interstitial from MobileNumberLocator when one can be shown. An input
 * filter limits what can be typed, a length filter caps the field at 10 characters, and the search
 * button checks the length before anything else. When a network is available at creation, a
 * Facebook native ad is loaded and added to the screen, sized by the screen height. The keyboard
 * opens when the screen appears and is hidden just before the result screen opens.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.torteren.number.tracker.address.mobile.locator.finder.MobileNumberLocator;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;
import com.torteren.number.tracker.address.mobile.locator.finder.share.NetworkUtils;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;

public class CheckDNDActivity extends AppCompatActivity {
    ImageView searchButton;
    AppCompatEditText numberInput;
    InputFilter numberFilter;
    ProgressDialog progressDialog;
    /**
     * Characters the filter refuses as the first character of the number; it is consulted only
     * while the field is empty.
     */
    String blockedChars = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * When true, onResume clears the number field.
     */
    boolean needsReset = false;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_dnd);
        needsReset = false;
        ImageView ivBack = (ImageView) findViewById(R.id.back);
        ImageView ivMoreapp = (ImageView) findViewById(R.id.iv_moreapp);
        numberInput = (AppCompatEditText) findViewById(R.id.ED_number);
        searchButton = (ImageView) findViewById(R.id.search_number);
        // The phone input type brings up the dial-pad keyboard; the filters below still decide
        // what is accepted.
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // The native ad is loaded once, and only if a network is present at creation.
        if (NetworkUtils.isNetworkAvailable(CheckDNDActivity.this)){
            loadNativeAd();

        }

        numberFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The first character may not be one of the blocked characters
                if (numberInput.getText().length()==0){
                    for ( int i =  start; i < end; i++ ) {
                        if ( blockedChars.contains( ""+ source.charAt(start)) ) {
                            source = "";
                            return source;
                        }
                    }
                }
                // start < end means characters are being inserted. On a deletion, returning null
                // keeps the change as it is, while returning an empty string rejects an insertion.
                if (start < end) {
                    // Every inserted character is tested; one non-digit drops the whole insertion.
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            source = "";
                            break;
                        }
                    }
                } else {
                    source = null;
                }

                return source;
            }

        };
        // Filters run in array order: the digit filter first, then LengthFilter cuts whatever
        // would pass 10 characters, so pasting 4 digits into a field holding 8 keeps only 2.
        numberInput.setFilters(new InputFilter[]{numberFilter, new InputFilter.LengthFilter(10)});

        showKeyboard(numberInput, CheckDNDActivity.this);

        // The dialog is built only once, and setCancelable(false) stops the back button from
        // dismissing it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Checking...");
            progressDialog.setCancelable(false);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivMoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppData.isRated) {
                        MoreAppLauncher.openMoreApp(CheckDNDActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String noNumber = numberInput.getText().toString();
                    // Checks run in order: an empty field gives a toast, any length other than 10
                    // gives a dialog, and only a 10-digit number goes on. With no network the tap
                    // does nothing.
                    if (noNumber.isEmpty()) {
                        Toast.makeText(CheckDNDActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    } else if (noNumber.length() != 10) {
                        AlertDialog alertDialog = new AlertDialog.Builder(CheckDNDActivity.this).create();
                        alertDialog.setTitle("Check DND");
                        alertDialog.setMessage("Please enter 10 digit");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    } else if (NetworkUtils.isNetworkAvailable(CheckDNDActivity.this)) {

                        // When showInterstitialAd returns false, the result screen opens at once;
                        // otherwise it opens from the listener set below.
                        if (!MobileNumberLocator.getInstance().showInterstitialAd()) {
                            hideKeyboard(numberInput, CheckDNDActivity.this);
                            Intent intent = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                            intent.putExtra("number", numberInput.getText().toString());
                            startActivity(intent);
                            needsReset = false;
                        }else {
                            // The listener is attached to the shared interstitial after the show
                            // call. Closing the ad and a load failure both open the result screen,
                            // reading the number from the field at callback time.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Clears the listener, the singleton's interstitial and its
                                    // request, then asks it to load a new interstitial so a later
                                    // search can show another.
                                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                    MobileNumberLocator.getInstance().interstitialAd = null;
                                    MobileNumberLocator.getInstance().adRequest = null;
                                    MobileNumberLocator.getInstance().loadInterstitialAd();

                                    hideKeyboard(numberInput, CheckDNDActivity.this);
                                    Intent intent = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                                    intent.putExtra("number", numberInput.getText().toString());
                                    needsReset = false;
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    hideKeyboard(numberInput, CheckDNDActivity.this);
                                    Intent intent = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                                    intent.putExtra("number", numberInput.getText().toString());
                                    needsReset = false;
                                    startActivity(intent);
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard of the window that holds v, found through the view's window token.
     */
    public void hideKeyboard(View v, Activity c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showKeyboard(View v, Activity c) {
        // The window is not shown yet, so it is told to open the keyboard for the focused field.
        c.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a pending reset, the typed number is kept when the user comes back from the
        // result screen.
        if (needsReset) {
            numberInput.setText("");
        }
    }
    private void loadNativeAd() {
        // The unit ID comes from string resources; the result of the load arrives through the
        // listener below.
        nativeAd = new NativeAd(this, this.getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                View adView;
                // When PrefKeys.screenHeight is below 900 the 120-high template is used, otherwise
                // the 300-high one; the rendered view is added to native_ad_container.
                if (PrefKeys.screenHeight < 900) {
                    adView = NativeAdView.render(CheckDNDActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                } else {
                    adView = NativeAdView.render(CheckDNDActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                }
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged, and the container stays empty.
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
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
