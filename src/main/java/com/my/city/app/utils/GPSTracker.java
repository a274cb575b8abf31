/*
 * Listens to the GPS and network providers through the app context. Each fix's latitude and
 * longitude is stored in AppPreference before the fix is passed to the optional listener. start
 * must be called to begin updates and stop to end them. Both providers report to this one
 * listener, so fixes from either may arrive interleaved. showSettingsAlert sends the user to the
 * system location settings.
 */
package com.my.city.app.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.my.city.app.Print;
import com.my.city.app.R;

/** Follows the device location (GPS and network), keeps the last fix in AppPreference and passes it on. */
public class GPSTracker implements LocationListener {
    public interface LocationUpdateListener {
        void onLocationChange(Location location);
    }

    /**
     * These are passed as the minimum time and distance between updates for each provider: one
     * minute and 50 metres.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    private final Context context;
    private final LocationUpdateListener listener;

    public GPSTracker(Context context, LocationUpdateListener listener) {
        // The application context is kept so the location manager's hold on this listener does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Starts updates when location permission is granted; returns whether it started. */
    public boolean start() {
        // Either fine or coarse permission is enough; with neither, nothing is registered and the
        // result is false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean started = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Disabled providers are skipped; when both are off, start returns false.
                if (!lm.isProviderEnabled(provider)) continue;
                Location last = lm.getLastKnownLocation(provider);
                // The cached fix is delivered at once, so the listener can get an old location
                // before the first fresh update.
                if (last != null) onLocationChanged(last);
                // The main looper makes callbacks run on the main thread, whichever thread called
                // start.
                lm.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                started = true;
            } catch (SecurityException | IllegalArgumentException e) {
                Print.log(e);
            }
        }
        return started;
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is saved before the listener runs, so the listener finds the stored location
        // already updated.
        AppPreference.getInstance(context).saveUserLastLocation(location.getLatitude(), location.getLongitude());
        if (listener != null) listener.onLocationChange(location);
    }

    /**
     * These provider callbacks are required by the interface; status and enable or disable changes
     * are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Asks the user to switch location on, opening the system location settings. */
    public static void showSettingsAlert(final Context context) {
        // The context must be able to show a dialog. NEW_TASK on the settings intent lets any
        // context start it.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.gps_settings_title)
                    .setMessage(R.string.gps_settings_msg)
                    .setPositiveButton(R.string.gps_settings_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    })
                    .setNegativeButton(R.string.gps_settings_negative, null)
                    .show();
        } catch (Exception e) {
            // an application context can't show a dialog
            Print.log(e);
        }
    }
}
