/*
 * Sends one request from the worker's background thread and blocks until one of the callback's
 * four outcomes counts down the latch. Only a reply from postSuccess is parsed and handed to save,
 * which writes the tables and keeps the timestamp. Any other path leaves status at "error". The
 * Result is success either way, so callers read the outcome from the output data.
 */
package com.my.city.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetMainAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the server for the city's content (getMain, sending the timestamp of the content held) and
 * writes a newer one into the database. Output: "status" ("success" or "error") and
 * "session_invalid".
 */
public class GetMainWorker extends Worker {

    public GetMainWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // One-element arrays let the anonymous callback store results that doWork reads after the
        // latch opens.
        final String[] reply = new String[1];
        final boolean[] sessionInvalid = new boolean[1];
        // Each of postSuccess, postFail, onNetworkError and onTokenExp counts down once, so await
        // returns after the first outcome; pre does not count down.
        final CountDownLatch done = new CountDownLatch(1);
        GetMainAPIController.getController(getApplicationContext()).postData().startWebService(new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String response) {
                reply[0] = response;
                done.countDown();
            }

            @Override
            public void postFail(APIController controller, String error) {
                // session_invalid can only be set here; a network error or token expiry leaves it
                // false.
                sessionInvalid[0] = controller.getResponseCode() == APIController.INVALID_SESSION_CODE;
                done.countDown();
            }

            @Override
            public void onNetworkError() {
                done.countDown();
            }

            @Override
            public void onTokenExp() {
                done.countDown();
            }
        });
        String status = "error";
        try {
            // Waits with no timeout until a callback counts down.
            done.await();
            if (reply[0] != null && save(getApplicationContext(), new JSONObject(reply[0]))) {
                status = "success";
            }
        } catch (Exception e) {
            // Bad JSON, an interrupted wait and database errors all end here with status still
            // "error".
            Print.log(e);
        }
        return Result.success(new Data.Builder().putString("status", status)
                .putBoolean("session_invalid", sessionInvalid[0]).build());
    }

    /**
     * Replaces every table the reply carries in one transaction, then keeps the reply's timestamp.
     * A reply without tables means the content held is current.
     */
    static boolean save(Context context, JSONObject reply) throws Exception {
        // A missing response_code reads as 0, so such a reply saves nothing and leaves the stored
        // timestamp as it was.
        if (reply.optInt("response_code") != 1) {
            return false;
        }
        // Throws when response_data is absent; doWork catches this and reports "error".
        JSONObject data = reply.getJSONObject("response_data");
        JSONObject tables = data.optJSONObject("tables");
        if (tables != null) {
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                // Each table present in the reply is emptied and refilled together with its index
                // i. Tables the reply leaves out keep their rows.
                for (int i = 0; i < DBParser.tableName.length; i++) {
                    JSONArray rows = tables.optJSONArray(DBParser.tableName[i]);
                    if (rows == null) continue;
                    db.delete(DBParser.tableName[i], null, null);
                    DBHelper.insert(db, i, rows);
                }
                db.setTransactionSuccessful();
            } finally {
                // If an insert throws, setTransactionSuccessful is never reached and
                // endTransaction rolls back every table changed in this loop.
                db.endTransaction();
            }
            // Runs only after the commit, so it reads the new rows.
            new DBParser(db).getDashboard_info(context);
            AppPreference.getInstance(context).saveDBDownloadStatus(true);
        }
        // The timestamp is saved even when there are no tables, so the next request sends it. A
        // missing timestamp is saved as an empty string.
        AppPreference.getInstance(context).saveDBApiTimestamp(data.optString("timestamp"));
        return true;
    }
}
