package com.zalvabex.hd.nature.ddd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Checks the phone-state permission and answers its denial.
 */
public class PermissionUtils {

    /**
     * @param context Application Context
     * @return true when READ_PHONE_STATE is granted
     */
    public static boolean canReadPhoneState(Context context) {
        // Context.checkSelfPermission exists only from API level 23, so callers must run on 23 or
        // later.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows that the permission is needed; closing the alert finishes the activity.
     *
     * @param activity the screen to close
     */
    public static void alertAndFinish(final Activity activity) {
        // The dismiss listener runs whether the alert is closed with OK, back or a touch outside,
        // so every way out finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.phone_state_needed)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }
}
