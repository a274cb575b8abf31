/*
 * Keeps one shared SQLiteOpenHelper, stores the application context for the file check, and builds
 * each table from the column names DBParser gives for it. insert() copies JSON rows into a table,
 * using only the columns that table knows about.
 */
package com.my.city.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city's content database: one table of text columns for each name in DBParser.tableName.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "city_content.db";
    /**
     * Any higher version makes onUpgrade drop and recreate every table, which empties them.
     */
    private static final int DATABASE_VERSION = 1;

    private static DBHelper dbHelper;
    private static Context appContext;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The context is replaced on every call, but only the first call creates the helper.
     */
    public static synchronized DBHelper getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (dbHelper == null) {
            dbHelper = new DBHelper(appContext);
        }
        return dbHelper;
    }

    public static void setDbHelper(DBHelper helper) {
        dbHelper = helper;
    }

    /** True when the database file is on the device. */
    public static boolean checkDatabse() {
        // Returns false until getInstance has run at least once.
        return appContext != null && appContext.getDatabasePath(DATABASE_NAME).exists();
    }

    /** The columns of table i of DBParser.tableName. */
    static List<String> columns(int i) {
        Object bean = DBParser.tableBean[i];
        // A column list given as text is split on commas, e.g. "make,name" gives [make, name].
        if (bean instanceof String) return Arrays.asList(((String) bean).split(","));
        return new ArrayList<>(DBParser.columns((Class<?>) bean).keySet());
    }

    /** Adds rows, JSON objects keyed by column name, to table i of DBParser.tableName. */
    public static void insert(SQLiteDatabase db, int i, JSONArray rows) throws JSONException {
        List<String> columns = columns(i);
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = rows.getJSONObject(r);
            ContentValues values = new ContentValues();
            for (String column : columns) {
                // Keys missing from the JSON are left out and so stay NULL; every stored value is
                // a string.
                if (row.has(column)) values.put(column, row.getString(column));
            }
            // The first column is the null-column hack, so a row with none of the table's keys is
            // still inserted, as an all-NULL row.
            db.insert(DBParser.tableName[i], columns.get(0), values);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < DBParser.tableName.length; i++) {
            // Every column is TEXT; e.g. table "Model" becomes CREATE TABLE Model (make TEXT, name
            // TEXT).
            db.execSQL("CREATE TABLE " + DBParser.tableName[i] + " (" + TextUtils.join(" TEXT, ", columns(i)) + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the current table list, so a table that has been removed from tableName is not
        // dropped.
        for (String table : DBParser.tableName) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }
}
