/*
 * Wraps the default SharedPreferences of the context for string and list storage. putList joins
 * strings with a fixed separator into one preference string, and getList splits it back. The
 * contact and favorite methods run on top of these: each element becomes its own Gson JSON string
 * on write and is parsed back one by one on read.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torteren.number.tracker.address.mobile.locator.finder.model.BlockedContact;
import com.torteren.number.tracker.address.mobile.locator.finder.model.ContactItem;

import java.util.ArrayList;
import java.util.Arrays;

public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Fallback for getList, so an absent key yields an empty list.
     */
    private String emptyDefault = "";

    /**
     * The parameter hides the field, so the caller picks the value returned for an absent key.
     */
    public String getString(String key, String emptyDefault) {

        return preferences.getString(key, emptyDefault);
    }

    public ArrayList<String> getList(String key) {
        // An empty stored string splits to no elements, so an empty list saved by putList comes
        // back empty. An element whose text holds the separator comes back as several elements.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, emptyDefault), "‚‗‚")));
    }

    public ArrayList<ContactItem> getContactItems(String key) {
        Gson gson = new Gson();
        ArrayList<ContactItem> arrayList = new ArrayList<>();

        ArrayList<String> objStrings = getList(key);
        for (String jObjString : objStrings) {
            // Each element must be a JSON object written by putContactItems; a string that does
            // not parse makes Gson throw and ends the whole read.
            ContactItem jObj = gson.fromJson(jObjString, ContactItem.class);
            arrayList.add(jObj);

        }
        return arrayList;
    }

    public ArrayList<BlockedContact> getFavoriteItems(String key) {
        Gson gson = new Gson();
        ArrayList<BlockedContact> arrayList = new ArrayList<>();

        ArrayList<String> objStrings = getList(key);
        for (String jObjString : objStrings) {
            BlockedContact jObj = gson.fromJson(jObjString, BlockedContact.class);
            arrayList.add(jObj);

        }
        Log.e("TinyDB", "fav list" + arrayList);
        return arrayList;
    }

    public void putFavoriteItems(String key, ArrayList<BlockedContact> marray) {

        // Only the key is checked; a null list throws when the loop starts.
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> arrayString = new ArrayList<>();
        for (BlockedContact jObj : marray) {
            arrayString.add(gson.toJson(jObj));

        }
        putList(key, arrayString);
    }

    public void putString(String key, String value) {
        requireKey(key);
        requireValue(value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void putList(String marrayKey, ArrayList<String> marray) {
        requireKey(marrayKey);
        String[] mystringlist = marray.toArray(new String[marray.size()]);
        // The separator must match the one in getList, or saved lists no longer split back into
        // their elements.
        preferences.edit().putString(marrayKey, TextUtils.join("‚‗‚", mystringlist)).apply();
    }

    public void putContactItems(String marrayKey, ArrayList<ContactItem> marray) {

        requireKey(marrayKey);
        Gson gson = new Gson();
        ArrayList<String> arrayString = new ArrayList<>();
        for (ContactItem jObj : marray) {
            arrayString.add(gson.toJson(jObj));

        }
        putList(marrayKey, arrayString);
    }

    public void requireKey(String key) {
        if (key == null) {
            // Failing here stops a null key from reaching the preferences editor.
            throw new NullPointerException(); // Preferences, no key, no storage.
        }
    }

    public void requireValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
