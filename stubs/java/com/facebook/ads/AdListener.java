package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network listener. a(ad) is "loaded", b(ad) "clicked" and
 * c(ad) "impression logged"; the stand-in only ever calls onError.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
