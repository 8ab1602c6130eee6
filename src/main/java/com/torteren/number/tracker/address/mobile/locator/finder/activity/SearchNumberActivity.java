/*
 * Lets the user type a ten-digit mobile number and opens SearchNumberResultActivity with it in the
 * "number" extra. An InputFilter plus a LengthFilter keep the field to digits and at most ten
 * characters. The search button checks the entry before navigating. When MobileNumberLocator shows
 * its shared interstitial, navigation waits for that ad's closed or failed-to-load callback
 * instead of happening at once. The static PrefKeys.refreshScreen flag is set true on every
 * navigation and read in onResume, which empties the field when the user comes back. A Facebook
 * native ad is requested at creation when a network is available.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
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
import com.torteren.number.tracker.address.mobile.locator.finder.share.MoreAppLauncher;
import com.torteren.number.tracker.address.mobile.locator.finder.share.NetworkUtils;
import com.torteren.number.tracker.address.mobile.locator.finder.share.PrefKeys;

public class SearchNumberActivity extends AppCompatActivity {

    AppCompatEditText numberField;
    InputFilter numberFilter;
    /**
     * Checked only against the first character typed into an empty field. Because the string holds
     * '0', a number cannot start with zero; the other entries are non-digits that the digit check
     * below would refuse anyway.
     */
    String blockedCharacters = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    ImageView searchButton;
    boolean adShown = false;
    public String baseUrl = "https://mobileinfo.p.mashape.com/";
    public String requestBody = "";
    /**
     * Kept as a field so the load listener can render this same ad object once it arrives.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);
        // Reset at creation so onResume only wipes the field after this screen has itself
        // navigated and set the flag.
        PrefKeys.refreshScreen = false; // for refresh screen
        //ad
        if (NetworkUtils.isNetworkAvailable(this)) {
            // With no network at creation, no ad is requested and the container stays empty for
            // this screen's lifetime.
            loadNativeAd();
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        numberField = (AppCompatEditText) findViewById(R.id.ED_number);
        // The phone keypad can still produce characters such as '+' or '*'; the filter below
        // removes those.
        numberField.setInputType(InputType.TYPE_CLASS_PHONE);
        searchButton = (ImageView) findViewById(R.id.search_number);
        // Android calls this for every edit, together with the ten-character LengthFilter.
        // Returning "" drops the inserted text, returning source keeps it, and returning null
        // accepts the edit unchanged. Example: pasting "98a7" is refused as a whole, while pasting
        // "9876" is kept.
        this.numberFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only while the field is still empty is the first inserted character looked up in
                // blockedCharacters.
                if (SearchNumberActivity.this.numberField.getText().length() == 0) {
                    for (int i = start; i < end; i++) {
                        if (SearchNumberActivity.this.blockedCharacters.contains("" + source.charAt(start))) {
                            return "";
                        }
                    }
                }
                // A pure deletion arrives with start == end, so it skips the loop and is accepted
                // through the null return.
                if (start < end) {
                    // One non-digit among the inserted characters drops the whole insertion.
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    return source;
                }
                return null;
            }
        };
        // text length = 10 digit
        numberField.setFilters(new InputFilter[]{this.numberFilter, new InputFilter.LengthFilter(10)});
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (SearchNumberActivity.this.numberField.getText().length() == 0) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //open keyboard
        showKeyboard(numberField, SearchNumberActivity.this);
        //-------------Button Event-------------------
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any exception thrown in the handler is only printed, and that tap has no further
                // effect.
                try {
                    String number = numberField.getText().toString();
                    // An empty field shows a toast, and any other length than ten shows a dialog.
                    // With ten digits but no network, nothing happens at all.
                    if (number.isEmpty()) {
                        Toast.makeText(SearchNumberActivity.this, "Please enter mobile number",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The LengthFilter already caps input at ten characters, so this branch
                        // catches shorter entries: nine digits open the "Please enter 10 digit"
                        // dialog.
                        if (number.length() != 10) {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    SearchNumberActivity.this).create();

                            // Setting Dialog Title
                            alertDialog.setTitle("Search Number");

                            // Setting Dialog Message
                            alertDialog.setMessage("Please enter 10 digit");

                            // Setting OK Button
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            // Showing Alert Message
                            alertDialog.show();

                        } else if (NetworkUtils.isNetworkAvailable(SearchNumberActivity.this)) {

                            // When showInterstitialAd returns false, the result screen opens at
                            // once. Otherwise navigation is left to the listener attached below.
                            if (!MobileNumberLocator.getInstance().showInterstitialAd()) {
                                hideKeyboard(numberField, SearchNumberActivity.this);//closed
                                Intent i = new Intent(SearchNumberActivity.this, SearchNumberResultActivity.class);
                                i.putExtra("number", numberField.getText().toString());
                                startActivity(i);
                                PrefKeys.refreshScreen = true;// for refresh screen
                            } else {
                                // Setting this replaces whatever listener the shared interstitial
                                // had. onAdLoaded only calls super, so only closing the ad or its
                                // load failure opens the result screen.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // reset the used interstitial ad and load a new one
                                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                        MobileNumberLocator.getInstance().interstitialAd = null;
                                        MobileNumberLocator.getInstance().adRequest = null;
                                        MobileNumberLocator.getInstance().loadInterstitialAd();
                                        // The steps from here mirror the no-ad branch: hide the
                                        // keyboard, pass the current field text as "number", and
                                        // set refreshScreen so the field is cleared on return.
                                        hideKeyboard(numberField, SearchNumberActivity.this);//closed
                                        Intent i = new Intent(SearchNumberActivity.this, SearchNumberResultActivity.class);
                                        i.putExtra("number", numberField.getText().toString());
                                        startActivity(i);
                                        PrefKeys.refreshScreen = true;// for refresh screen
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        // A failed load still takes the user to the result screen.
                                        // This path does not clear or reload the shared
                                        // interstitial.
                                        hideKeyboard(numberField, SearchNumberActivity.this);//closed
                                        Intent i1 = new Intent(SearchNumberActivity.this, SearchNumberResultActivity.class);
                                        i1.putExtra("number", numberField.getText().toString());
                                        startActivity(i1);
                                        PrefKeys.refreshScreen = true;// for refresh screen
                                        super.onAdFailedToLoad(i);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //---------------Back Button------------
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //---------------More App Button-----------
        moreapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The more-apps screen opens only once AppData.isRated is true; until then the
                    // tap is ignored.
                    if (AppData.isRated)
                        MoreAppLauncher.openMoreApp(SearchNumberActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //---------------------Method For Close Keyboard------------------
    public void hideKeyboard(View view, Activity activity) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to be hidden. Flag 0 hides the keyboard however it was opened.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //----------------Method For Open Keyboard----------------
    public void showKeyboard(View view, Activity activity) {
        // The window is not shown yet, so it is told to open the keyboard for the focused field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /// clear the number after returning from the result screen
        if (PrefKeys.refreshScreen == true) {
            numberField.setText("");
            // Resetting the flag makes the clear happen once per trip to the result screen, not on
            // every later resume.
            PrefKeys.refreshScreen = false;
        }
    }

    /**
     * Creates the ad with the unit id from resources, registers the listener, then starts the
     * request. The ad view is added only inside onAdLoaded, so on error nothing is shown.
     */
    private void loadNativeAd() {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));

        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Facebook", "ERRROR" + error.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("Facebook", "Load");
                // Add the Native Ad View to your ad container.
                View adView;
                // Tall screens (PrefKeys.screenHeight of at least 900) get the 300-high template;
                // any smaller value gets the 120-high one.
                if (PrefKeys.screenHeight >= 900) {
                    adView = NativeAdView.render(SearchNumberActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                } else {
                    adView = NativeAdView.render(SearchNumberActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                }

                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // Every load callback appends one more view to native_ad_container.
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }
}
