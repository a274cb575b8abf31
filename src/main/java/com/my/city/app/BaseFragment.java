/*
 * Shared helpers for the app's fragments: a lazily built progress dialog, short toasts, location
 * and storage/camera permission checks through TedPermission, and back-key hooks that subclasses
 * override. The dialog is dismissed in onDestroyView, so it does not outlive the fragment's view.
 */
package com.my.city.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

/** Base of the app's screens: progress, toasts, permission checks and back-key handling. */
public class BaseFragment extends Fragment {
    /**
     * Created on the first showProgressDialog and reused afterwards.
     */
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        // Without an attached activity there is no context to build the dialog with, so nothing is
        // shown.
        if (getActivity() == null) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the back key can't close it; callers must call
            // dismissProgressDialog.
            progressDialog.setCancelable(false);
        }
        // Guards against calling show on a dialog already showing.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showToast(String message) {
        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public boolean isLocationPermissionEnable() {
        // Only the fine location permission is checked; the result is false when the fragment has
        // no context.
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkLocationPermission(PermissionListener listener) {
        // TedPermission checks these permissions, asks for them if needed, and reports the outcome
        // to the listener.
        TedPermission.with(getActivity()).setPermissionListener(listener)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
    }

    public void checkStoragePermission(PermissionListener listener) {
        // Storage read/write and camera are requested together, and the listener hears a single
        // outcome for all three.
        TedPermission.with(getActivity()).setPermissionListener(listener)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .check();
    }

    /** True: the back key does nothing on this screen. */
    public boolean isBackPressedDisable() {
        return false;
    }

    /** True: the screen handles the back key itself, in onBackPressed(). */
    public boolean shouldOverrideOnBackPressed() {
        return false;
    }

    /**
     * Empty default for screens that don't take over the back key.
     */
    public void onBackPressed() {
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, so the dialog isn't left showing over another
        // screen.
        dismissProgressDialog();
        super.onDestroyView();
    }
}
