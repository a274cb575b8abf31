/*
 * Shows the splash image, then sends the user to city selection if no city id is set. Otherwise it
 * saves the city id and syncs the token. On success it opens MainActivity at once if the local
 * database exists and its download is marked done; if not, it runs GetMainWorker and waits for it.
 * Any failure shows a dialog that retries from the token step or closes the app.
 */
package com.my.city.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.my.city.app.apicontroller.GetBaseUrlAPIController;
import com.my.city.app.database.DBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

/**
 * Launcher: makes sure a city is chosen, gets the token and base URL, downloads the city's
 * content on the first start (GetMainWorker), then opens MainActivity with the push extras.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(R.drawable.splash);
        setContentView(splash);
        Constants.splashCheck = "splash";
        AppPreference pref = AppPreference.getInstance(this);
        // With no city chosen, the preview screen opens and this one finishes, so back does not
        // return here.
        if (Utils.city_UDID.isEmpty()) {
            startActivity(new Intent(this, Preview_Class_Act.class));
            finish();
            return;
        }
        pref.saveCityId(Utils.city_UDID);
        syncToken();
    }

    private void syncToken() {
        UILApplication.syncToken(this, new GetBaseUrlAPIController.TokenCallback() {
            @Override
            public void onSuccess() {
                // Both must hold; a database file whose download flag is false is downloaded
                // again.
                if (DBHelper.checkDatabse() && AppPreference.getInstance(SplashScreenActivity.this).getDBDownloadStatus()) {
                    openMain();
                } else {
                    loadMain();
                }
            }

            @Override
            public void onFail() {
                showRetry();
            }

            @Override
            public void onNetworkError() {
                showRetry();
            }
        });
    }

    private void loadMain() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
        WorkManager workManager = WorkManager.getInstance(getApplicationContext());
        // A unique name with REPLACE cancels any pending or running GetMain request, so retries
        // never stack workers.
        workManager.enqueueUniqueWork("GetMain", ExistingWorkPolicy.REPLACE, request);
        // Observed with this activity as lifecycle owner, so updates stop when it is destroyed.
        workManager.getWorkInfoByIdLiveData(request.getId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Finished covers succeeded, failed and cancelled. Only output "status" equal to
                // "success" opens main, and everything else offers a retry.
                if (workInfo == null || !workInfo.getState().isFinished()) return;
                if ("success".equals(workInfo.getOutputData().getString("status"))) {
                    openMain();
                } else {
                    showRetry();
                }
            }
        });
    }

    private void showRetry() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.needs_internet)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry restarts from the token sync, not from the worker.
                        syncToken();
                    }
                })
                .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // message and title are copied even when absent, as null; extra_push_data is copied only
        // if present.
        intent.putExtra("message", getIntent().getStringExtra("message"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        if (getIntent().hasExtra("extra_push_data"))
            intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
        startActivity(intent);
        // Finishing keeps the splash out of the back stack.
        finish();
    }
}
