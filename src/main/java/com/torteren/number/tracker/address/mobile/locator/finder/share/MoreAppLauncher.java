/*
 * Opens the links in AppData.apps one per call, in turn, saving the next position in the int
 * preference more_app_count.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torteren.number.tracker.address.mobile.locator.finder.activity.PrefsHelper;

public class MoreAppLauncher {
    private static String[] urls = {};

    public static void openMoreApp(Context context) {
        // The stored position must be below AppData.apps.size(), and an empty list makes get
        // throw. Example with three apps: 0 opens the first and stores 1; 2 opens the third,
        // reaches 3 and stores 0.
        int index = PrefsHelper.getInt(context, "more_app_count", 0);
        Log.e("TAG", "flag1 => " + index);
        if (index == 0) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppData.apps.get(index).link));
            context.startActivity(i);
            index++;
            PrefsHelper.putInt(context, "more_app_count", index % AppData.apps.size());
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppData.apps.get(index).link));
            context.startActivity(i);
            index++;
            // wrap back to the first app after the last one
            if (index == AppData.apps.size()) {
                PrefsHelper.putInt(context, "more_app_count", 0);
            } else {
                PrefsHelper.putInt(context, "more_app_count", index++);
            }
        }
    }
}
