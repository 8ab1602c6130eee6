package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network listener; the stand-in only ever calls onError.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
