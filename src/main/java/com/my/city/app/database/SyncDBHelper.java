/*
 * Keeps pending offline reports and cached API replies in one SQLite database, reached through a
 * single shared helper. saveRAISubmitData writes a row to RAI_REPORT and copies its zip into app
 * storage, getRAIReports reads the rows back as JSON in save order, and removeRAIReport takes one
 * of those JSON objects to delete its row and file. The cache side keeps one reply per name in
 * API_CACHE, and fetchONPResponse reads the "onp" row. Every method here runs synchronously on the
 * caller's thread.
 */
package com.my.city.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.image.MediaObject;
import com.my.city.app.Print;
import com.my.city.app.utils.Callback;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline store: reports made without a connection (with their zip of photos), waiting for
 * SyncUpdateService, and the last material and ONP replies, shown while offline.
 */
public class SyncDBHelper extends SQLiteOpenHelper {

    private static SyncDBHelper syncDBHelper;
    private final Context context;

    private SyncDBHelper(Context context) {
        super(context, "city_sync.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so that two first calls at once still build only one helper; it keeps the
     * application context, so an Activity passed in is not held for the app's lifetime.
     */
    public static synchronized SyncDBHelper getInstance(Context context) {
        if (syncDBHelper == null) {
            syncDBHelper = new SyncDBHelper(context.getApplicationContext());
        }
        return syncDBHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, so ordering by id in getRAIReports gives save order;
        // zip stays NULL when no file was saved.
        db.execSQL("CREATE TABLE RAI_REPORT (id INTEGER PRIMARY KEY AUTOINCREMENT, issue_details TEXT, zip TEXT, media INTEGER, offline_timestamp INTEGER, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE API_CACHE (name TEXT PRIMARY KEY, response TEXT)");
    }

    /**
     * Only schema version 1 exists; raising the version in the constructor would reach this empty
     * method and leave both tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void saveResponse(String name, String response) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("response", response);
        // name is the primary key and replace deletes any clashing row before inserting, so each
        // save overwrites the previous reply for "material" or "onp".
        getWritableDatabase().replace("API_CACHE", null, values);
    }

    public void saveMaterialAPIResponse(String response) {
        saveResponse("material", response);
    }

    public void saveONPMyReports(String response) {
        saveResponse("onp", response);
    }

    /** Replies with the saved ONP reply, or null when there is none. */
    public void fetchONPResponse(Callback<String> callback) {
        Cursor c = getReadableDatabase().rawQuery("SELECT response FROM API_CACHE WHERE name=?", new String[]{"onp"});
        String response = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        // The callback runs on the calling thread before this method returns.
        callback.reply(response);
    }

    /** Keeps a report for a later upload; its zip is copied out of the cache, which is cleared at start. */
    public void saveRAISubmitData(JSONObject issueDetails, File zipFile, List<MediaObject> mediaObjects, long offlineTimestamp, double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("issue_details", issueDetails.toString());
        // Only the number of media objects is stored, not the objects themselves; null counts as
        // 0.
        values.put("media", mediaObjects == null ? 0 : mediaObjects.size());
        values.put("offline_timestamp", offlineTimestamp);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        File copy = null;
        try {
            if (zipFile != null && zipFile.exists()) {
                File dir = new File(context.getFilesDir(), "pending_reports");
                dir.mkdirs();
                // The timestamp prefix keeps copies apart when two reports carry zips of the same
                // name, e.g. 123_photos.zip and 456_photos.zip.
                copy = new File(dir, offlineTimestamp + "_" + zipFile.getName());
                Files.copy(zipFile.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                values.put("zip", copy.getAbsolutePath());
            }
        } catch (Exception e) {
            Print.log(e);
            // A partly written copy is removed, and the row keeps the original zip path instead.
            if (copy != null) {
                copy.delete();
            }
            values.put("zip", zipFile.getAbsolutePath());
        }
        getWritableDatabase().insert("RAI_REPORT", null, values);
    }

    /** The waiting reports, oldest first: id, issue_details, zip and media of each. */
    public List<JSONObject> getRAIReports() {
        List<JSONObject> reports = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, issue_details, zip, media FROM RAI_REPORT ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                // A NULL zip becomes an empty string, so every returned object has a zip key.
                reports.add(new JSONObject().put("id", c.getLong(0)).put("issue_details", c.getString(1))
                        .put("zip", c.isNull(2) ? "" : c.getString(2)).put("media", c.getInt(3)));
            }
        } catch (Exception e) {
            // On a JSON error the reports read so far are returned; the finally block closes the
            // cursor in every case.
            Print.log(e);
        } finally {
            c.close();
        }
        return reports;
    }

    /** Drops an uploaded report and its zip. */
    public void removeRAIReport(JSONObject report) {
        getWritableDatabase().delete("RAI_REPORT", "id=?", new String[]{report.optString("id")});
        // Deletes the file at the stored path, which is either the private copy or, if copying
        // failed, the original zip.
        new File(report.optString("zip")).delete();
    }
}
