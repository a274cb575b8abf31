/*
 * Uploads stored reports in a chain: onStartCommand reads all of them once from SyncDBHelper and
 * calls upload with index 0. Each upload call sends a single report and, from whichever callback
 * ends that request, calls itself with the next index, so only one request is in flight at a time.
 * Past the last index, upload clears isWorking and stops the service.
 */
package com.my.city.app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.Print;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Sends the reports kept by SyncDBHelper while offline, one after another, and drops each one the
 * server accepts. Runs in the foreground on the "SyncDataService" channel; isWorking is true
 * while it sends.
 */
public class SyncUpdateService extends Service {

    /**
     * Static, so a second start of the service while a chain runs does not begin another.
     */
    public static boolean isWorking;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Posted on every start command, before the isWorking check, so the service is in the
        // foreground even when it does no new work.
        startForeground(1, new NotificationCompat.Builder(this, "SyncDataService")
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(getString(R.string.sync_reports_title)).build());
        if (!isWorking) {
            isWorking = true;
            upload(SyncDBHelper.getInstance(this).getRAIReports(), 0);
        }
        return START_NOT_STICKY;
    }

    private void upload(final List<JSONObject> reports, final int index) {
        // Also the end for an empty list: with no reports, the first call stops the service at
        // once.
        if (index >= reports.size()) {
            isWorking = false;
            stopForeground(true);
            stopSelf();
            return;
        }
        final JSONObject report = reports.get(index);
        ReportAnIssueAPIController controller = ReportAnIssueAPIController.getController(this);
        controller.addPart("issue_details", report.optString("issue_details"));
        // Only reports stored with a media count above zero send their zip file.
        if (report.optInt("media") > 0) {
            controller.postZipFile(new File(report.optString("zip")), null);
        }
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
            }

            @Override
            public void postSuccess(String response) {
                try {
                    // Only a response_code of 1 removes the report; any other code or an
                    // unreadable response keeps it for a later sync.
                    if (new JSONObject(response).getJSONObject("response_status").optInt("response_code") == 1) {
                        SyncDBHelper.getInstance(SyncUpdateService.this).removeRAIReport(report);
                    }
                } catch (Exception e) {
                    Print.log(e);
                }
                upload(reports, index + 1);
            }

            @Override
            public void postFail(APIController controller, String error) {
                // Failures skip to the next report without removing this one, so the chain always
                // reaches its end.
                upload(reports, index + 1);
            }

            @Override
            public void onNetworkError() {
                upload(reports, index + 1);
            }

            @Override
            public void onTokenExp() {
                upload(reports, index + 1);
            }
        });
        controller.postData().startWebService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
