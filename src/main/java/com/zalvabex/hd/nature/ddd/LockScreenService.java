package com.zalvabex.hd.nature.ddd;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a ScreenStateReceiver registered for screen-off while it runs, since that broadcast only
 * reaches receivers registered at run time.
 */
public class LockScreenService extends Service {

    /**
     * This is static, so it reflects the last service created or destroyed in this process.
     */
    public static boolean isScreenReceiverRegistered = false;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per running service, so starting it again registers nothing twice.
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        isScreenReceiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered. It must not run without that
        // registration.
        unregisterReceiver(screenStateReceiver);
        isScreenReceiverRegistered = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only, so binding gives nothing.
        return null;
    }
}
