package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google interstitial ad. It never loads, so isLoaded() is false and every
 * screen goes straight on; show() does nothing.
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

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public void show() {
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
