/*
 * Brings up the pattern lock screen in reaction to system broadcasts, but only while the locker
 * flag from PreferenceData is on or LockScreenService reports its screen receiver as registered.
 * On boot it starts PatternActiveActivity and LockScreenService together. On screen-off it
 * launches PatternActiveActivity through a PendingIntent, unless MyApplication reports an activity
 * as visible.
 */
package com.zalvabex.hd.nature.ddd;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenStateReceiver extends BroadcastReceiver {

    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        if (PreferenceData.getLockerStatus(context) || LockScreenService.isScreenReceiverRegistered) {

            // The boot path launches the lock screen directly and also restarts the service.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Intent LockIntent = new Intent(context, PatternActiveActivity.class);
                LockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(LockIntent);
                context.startService(new Intent(context, LockScreenService.class));
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                boolean lockactivityVisible = MyApplication.isActivityVisible();

                // When an activity is already reported visible, nothing is launched, so the lock
                // screen is not stacked again.
                if (!lockactivityVisible) {
                    Intent LockIntent = new Intent(context, PatternActiveActivity.class);
                    LockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    // Both the PendingIntent request code and its flags are 0. A cancelled intent
                    // is only logged, and the screen then stays unlocked.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, LockIntent, 0);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
