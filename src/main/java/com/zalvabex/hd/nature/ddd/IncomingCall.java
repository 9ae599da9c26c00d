package com.zalvabex.hd.nature.ddd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast attaches a new PhoneCallback that reacts to call-state changes.
 */
public class IncomingCall extends BroadcastReceiver {
    private TelephonyManager mTelephonyManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each call registers another listener, so repeated broadcasts stack listeners.
        mTelephonyManager.listen(new PhoneCallback(context), PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Stops listening for phone state changes.
     */
    public void onDestroy() {
        // Passing LISTEN_NONE (0) detaches the listener. This throws if onReceive never ran,
        // because the manager is still null.
        mTelephonyManager.listen(null, 0);
    }
}
