package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The code database: table isdcodes(country, isdcode) with every country's dialling code and
 * table stdcodes(city, stdcode) with Indian cities' STD codes, both without the leading 0.
 * createDatabase fills them from the assets isdcodes.csv and stdcodes.csv on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "codes.db";
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE isdcodes (country TEXT NOT NULL, isdcode TEXT NOT NULL)");
        db.execSQL("CREATE TABLE stdcodes (city TEXT NOT NULL, stdcode TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Fills each empty table from its asset. */
    public void createDatabase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        fill(db, "isdcodes", "INSERT INTO isdcodes (country, isdcode) VALUES (?, ?)");
        fill(db, "stdcodes", "INSERT INTO stdcodes (city, stdcode) VALUES (?, ?)");
    }

    public void openDatabase() throws SQLException {
        getReadableDatabase();
    }

    /** Reads lines "name,code" from the asset named after the table. */
    private void fill(SQLiteDatabase db, String table, String insert) throws IOException {
        if (DatabaseUtils.queryNumEntries(db, table) > 0) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(table + ".csv"), "UTF-8"));
        SQLiteStatement statement = db.compileStatement(insert);
        db.beginTransaction();
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                int comma = line.lastIndexOf(',');
                if (comma > 0) {
                    statement.bindString(1, line.substring(0, comma).trim());
                    statement.bindString(2, line.substring(comma + 1).trim());
                    statement.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            reader.close();
        }
    }
}
