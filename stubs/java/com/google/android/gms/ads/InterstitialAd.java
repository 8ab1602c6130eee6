package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google interstitial ad. It never loads, so a() (is loaded) is false and every
 * screen goes straight on; b() (show) does nothing.
 */
public class InterstitialAd implements NoFill.Target {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        NoFill.report(this);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Short name of setAdListener. */
    public void a(AdListener listener) {
        setAdListener(listener);
    }

    /** Short name of isLoaded. */
    public boolean a() {
        return false;
    }

    /** Short name of show: nothing is loaded, so nothing shows. */
    public void b() {
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
