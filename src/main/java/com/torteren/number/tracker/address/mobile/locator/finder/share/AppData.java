/*
 * Keeps process-wide state in static fields that any screen can read or change: promotion and
 * shortcut lists, tab and dialog flags, the last number and title, and a premium flag. Only
 * loadFeed fills lists here, parsing the bundled asset with Gson into a private holder and
 * appending its three arrays.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.share;

import android.content.Context;

import com.google.gson.Gson;
import com.torteren.number.tracker.address.mobile.locator.finder.model.AdItem;
import com.torteren.number.tracker.address.mobile.locator.finder.model.AppItem;
import com.torteren.number.tracker.address.mobile.locator.finder.model.ShortcutItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AppData {

    public static ArrayList<AdItem> moreApps = new ArrayList<>();
    public static ArrayList<AdItem> moreAppsBackup = new ArrayList<>();
    public static ArrayList<AppItem> appList = new ArrayList<>();
    public static ArrayList<ShortcutItem> shortcuts = new ArrayList<>();
    public static ArrayList<ShortcutItem> shortcutsBackup = new ArrayList<>();
    public static ArrayList<AppItem> apps = new ArrayList<>();
    public static boolean adShown = false;
    public static boolean callShown = false;
    public static int tabIndex = 0;
    public static Boolean isPremium = false;


    public static String lastNumber;
    public static String lastTitle;
    public static boolean isDialogShown = false;
    public static String homeTab = "HOME";
    public static int counter;
    /**
     * Nothing sets this, so the more-apps icons of the inner screens stay inert.
     */
    public static boolean isRated = false;

    /**
     * Fills apps, moreApps and shortcuts from the asset feed.json, which stands in for the
     * promotion feed of the ad service. Once per process: a second call changes nothing.
     */
    public static void loadFeed(Context context) throws IOException {
        // The guard checks only apps, so a feed with an empty apps array is parsed again on each
        // call, and moreApps and shortcuts are appended once more each time.
        if (!apps.isEmpty()) {
            return;
        }
        InputStreamReader reader = new InputStreamReader(context.getAssets().open("feed.json"), "UTF-8");
        try {
            // Gson matches JSON keys to Feed's field names; a key missing from the file leaves
            // that field null, and its addAll then throws.
            Feed feed = new Gson().fromJson(reader, Feed.class);
            apps.addAll(feed.apps);
            moreApps.addAll(feed.moreApps);
            shortcuts.addAll(feed.shortcuts);
        } finally {
            reader.close();
        }
    }

    private static class Feed {
        ArrayList<AppItem> apps;
        ArrayList<AdItem> moreApps;
        ArrayList<ShortcutItem> shortcuts;
    }

}
