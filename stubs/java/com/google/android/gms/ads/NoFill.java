package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the ad stand-in: no ad service is reached, so every load ends in "no fill", reported
 * on the main thread after the caller has returned (so a listener set after loadAd still hears it).
 */
final class NoFill {
    private NoFill() {
    }

    interface Target {
        AdListener listener();
    }

    static void report(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = target.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
