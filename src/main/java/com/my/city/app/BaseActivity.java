package com.my.city.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

/** Base of the app's activities: runtime permissions, the device-location watch and a progress dialog. */
public class BaseActivity extends FragmentActivity {
    private static final int PERMISSION_REQUEST = 501;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    protected ProgressDialog progressDialog;
    private GPSTracker gpsTracker;

    /** Asks for the runtime permissions the app needs and doesn't hold yet. */
    public void setMissingPermission() {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS)
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        // Nothing is requested when all are held, and then no result callback arrives to start the
        // location watch.
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    /** Follows the device location; each fix is saved as the user's last location (AppPreference). */
    public void addLocationObserver() {
        // At most one tracker runs per activity.
        if (gpsTracker != null) return;
        gpsTracker = new GPSTracker(this, null);
        // A failed start leaves no tracker, so a later call tries again.
        if (!gpsTracker.start()) gpsTracker = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The watch is started whatever the user answered.
        if (requestCode == PERMISSION_REQUEST) addLocationObserver();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The tracker is stopped before the activity goes, so no location fix arrives afterwards.
        if (gpsTracker != null) gpsTracker.stop();
        gpsTracker = null;
        dismissProgress();
        super.onDestroy();
    }
}
