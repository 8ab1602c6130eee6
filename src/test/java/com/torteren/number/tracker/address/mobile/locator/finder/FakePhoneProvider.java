/*
 * A ContentProvider that stands in for the call log and the contacts providers, backed by two
 * static lists that tests fill directly. query dispatches on the URI: the call log authority
 * returns every call row, a path starting with "/phone_lookup" returns the name and id of contacts
 * whose number equals the last path segment, and any other URI returns every contact's name and
 * number. delete ignores the URI and removes call rows by the number in args[0]. The lists are
 * static, so rows stay until a test clears them.
 */
package com.torteren.number.tracker.address.mobile.locator.finder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The device's call log ("call_log") and contacts ("com.android.contacts") providers, as the
 * tests' host: rows are held in the static lists, and deletes remove rows by number. A call log
 * cursor hears of changes to the call log, as the device's does.
 */
public class FakePhoneProvider extends ContentProvider {
    /** name, number, type, date, duration. */
    public static final List<Object[]> calls = new ArrayList<>();
    /** display name, number, contact id. */
    public static final List<Object[]> phones = new ArrayList<>();

    /**
     * Returning true tells the framework that the provider started.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The call log authority is checked first, so call log URIs never reach the contact
        // branches.
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            // The column order has to match the order of values in each row of calls.
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            for (Object[] row : calls) {
                // MatrixCursor.addRow throws if a row's length differs from the five columns.
                cursor.addRow(row);
            }
            // Registers the cursor for change notifications on the queried URI, so observers of
            // the call log can tell when to requery.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        if (uri.getPath().startsWith("/phone_lookup")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
            for (Object[] row : phones) {
                // This is an exact string match, so "+919876543210" does not match a stored
                // "9876543210".
                if (row[1].equals(uri.getLastPathSegment())) {
                    cursor.addRow(new Object[]{row[0], row[2]});
                }
            }
            return cursor;
        }
        // Every other URI falls through to a plain list of all contacts.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (Object[] row : phones) {
            cursor.addRow(new Object[]{row[0], row[1]});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // args must hold at least one element; every call row with that number is removed, so two
        // calls from one number give a result of 2.
        int deleted = 0;
        for (Iterator<Object[]> it = calls.iterator(); it.hasNext(); ) {
            if (it.next()[1].equals(args[0])) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts are ignored and return null, and updates change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
