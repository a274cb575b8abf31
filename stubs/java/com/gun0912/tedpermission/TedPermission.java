// Replacement for TedPermission (com.gun0912.tedpermission), written from the app's calls: asks for the
// permissions through the calling activity's result registry, shows the denied message, calls the listener.
package com.gun0912.tedpermission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private CharSequence deniedMessage;
    private String[] permissions = {};

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(CharSequence deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        final ArrayList<String> asked = new ArrayList<>();
        for (String p : permissions) {
            // From Android 13 the platform no longer grants the storage permissions at all.
            boolean storage = p.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!(storage && Build.VERSION.SDK_INT >= 33)
                    && ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) asked.add(p);
        }
        // With no permissions set, this stub reports them granted at once, whereas TedPermission
        // throws when no permissions were given.
        if (asked.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // The cast means this stub only works when called with a ComponentActivity, unlike
        // TedPermission, which opens its own activity and accepts any Context.
        ActivityResultLauncher<String[]> l = ((ComponentActivity) context).getActivityResultRegistry().register(
                "tedpermission_" + System.nanoTime(), new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    ArrayList<String> denied = new ArrayList<>();
                    for (String p : asked) if (!Boolean.TRUE.equals(result.get(p))) denied.add(p);
                    if (denied.isEmpty()) {
                        listener.onPermissionGranted();
                        return;
                    }
                    if (deniedMessage != null) showDeniedMessage();
                    listener.onPermissionDenied(denied);
                });
        launcher[0] = l;
        l.launch(asked.toArray(new String[0]));
    }

    private void showDeniedMessage() {
        new AlertDialog.Builder(context).setMessage(deniedMessage)
                .setPositiveButton("Close", null)
                .setNegativeButton("Setting", (d, w) -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null))))
                .show();
    }
}
