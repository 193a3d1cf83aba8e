package ru.rallerel.gelios.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Asks for the POST_NOTIFICATIONS permission (Android 13 and later) and runs the callback once it
 * is granted. It must be built before the activity is started, as in onCreate.
 */
public class PostNotificationsManager {

    private ActivityResultLauncher<String> permissionLauncher;
    private Runnable onPermissionGranted;
    private AlertDialog rationaleDialog;

    public PostNotificationsManager(ComponentActivity activity, Runnable onPermissionGranted) {
        this.onPermissionGranted = onPermissionGranted;
        permissionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    if (granted && this.onPermissionGranted != null) {
                        this.onPermissionGranted.run();
                    }
                });
    }

    /**
     * Below Android 13 notifications need no runtime permission, so this is always true there.
     */
    public boolean isNotificationsPermissionsGranted(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why the permission is needed; OK asks the system for it, cancel only closes.
     */
    public void showRationaleDialog(Activity activity) {
        rationaleDialog = new AlertDialog.Builder(activity)
                .setMessage("Allow notifications to receive alerts about your objects")
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onDestroyView() {
        if (rationaleDialog != null) {
            rationaleDialog.dismiss();
            rationaleDialog = null;
        }
        permissionLauncher.unregister();
        onPermissionGranted = null;
    }
}
