/*
 * Reads the system display metrics to give the screen width in pixels and a named bucket for the
 * density.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.share;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth() {
        // Resources.getSystem() gives the metrics of the whole display, not those of a particular
        // activity.
        DisplayMetrics screenSize = Resources.getSystem().getDisplayMetrics();
        return screenSize.widthPixels;
    }

    public static String getDensityName() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Matching is exact, so an in-between density such as 2.625 returns Unknown.
        if (density == 3.0) {
            return "XXHDPI";
        } else if (density == 4.0) {
            return "XXXHDPI";
        } else if (density == 2.0) {
            return "XHDPI";
        } else if (density == 1.5) {
            return "HDPI";
        } else if (density == 1.0) {
            return "MDPI";
        } else if (density == 0.75) {
            return "LDPI";
        } else {
            return "Unknown";
        }

    }

}
