package com.zalvabex.hd.nature.ddd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The first broadcast attaches a PhoneCallback that reacts to call-state changes; it stays
 * attached, so later broadcasts attach no other.
 */
public class IncomingCall extends BroadcastReceiver {
    private TelephonyManager mTelephonyManager;
    private static PhoneCallback phoneCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneCallback == null) {
            phoneCallback = new PhoneCallback(context);
            mTelephonyManager.listen(phoneCallback, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Stops listening for phone state changes.
     */
    public void onDestroy() {
        // LISTEN_NONE detaches the listener. This throws if onReceive never ran, because the
        // manager is still null.
        mTelephonyManager.listen(null, PhoneStateListener.LISTEN_NONE);
    }
}
