/*
 * Static helpers that read and write boolean, string and int values in one private
 * SharedPreferences file, so callers pass only a Context and a key.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static String prefsName = "draw_tattoos_shared_prefs";

    /**
     * Every accessor goes through here, so all values share the file named by prefsName; renaming
     * it makes earlier saved values unreachable.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously before returning, so a read right after sees the new
        // value; its success result is dropped.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key never written reads as false.
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultvalue) {
        return getPrefs(context).getBoolean(key, defaultvalue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key stored with a different type throws ClassCastException rather than
        // returning defValue.
        return getPrefs(context).getInt(key, defValue);
    }
}
