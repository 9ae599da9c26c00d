/*
 * Listens for telephony changes, acting on call state while data activity, cell info and service
 * state are only logged. On a ringing or off-hook call it takes the lock screen down, either by
 * finishing the visible PatternActiveActivity or by stopping LockScreenService. When the line goes
 * idle it brings the lock back in the same two ways. MyApplication's visibility flag picks the
 * activity path or the service path. Its ringing flag records that the service was stopped for a
 * call, so the service is stopped once and restarted once per call. The context given to the
 * constructor starts and stops every activity and service.
 */
package com.zalvabex.hd.nature.ddd;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PhoneCallback extends PhoneStateListener {
    public static final String LOG_TAG = "PhoneCallback";
    /**
     * Used for startActivity, startService and stopService, and passed to PreferenceData to read
     * whether the locker is on.
     */
    private final Context context;

    /**
     * Constructor
     *
     * @param context The context used to start or stop the lock screen.
     */
    public PhoneCallback(Context context) {
        this.context = context;
    }

    /**
     * Converts the {@link ServiceState#getState()} to a text representation.
     *
     * @param serviceState the service state to be decoded.
     * @return The service state in text format.
     */
    private String serviceStateToString(int serviceState) {
        String serviceStateString;

        // Any value not listed, including newer ServiceState codes, maps to UNKNOWN_STATE.
        switch (serviceState) {
            case ServiceState.STATE_EMERGENCY_ONLY:
                serviceStateString = "STATE_EMERGENCY_ONLY";
                break;
            case ServiceState.STATE_IN_SERVICE:
                serviceStateString = "STATE_IN_SERVICE";
                break;
            case ServiceState.STATE_OUT_OF_SERVICE:
                serviceStateString = "STATE_OUT_OF_SERVICE";
                break;
            case ServiceState.STATE_POWER_OFF:
                serviceStateString = "STATE_POWER_OFF";
                break;
            default:
                serviceStateString = "UNKNOWN_STATE";
                break;
        }

        return serviceStateString;
    }
    /**
     * Acts on the call state. Every branch first checks that the locker is enabled, and swallows
     * any exception so the listener keeps running.
     */
    private void handleCallState(int callState) {
        switch (callState) {
            // Idle starts a fresh lock activity when the visibility flag is set; otherwise it
            // restarts the service, but only if a call had stopped it.
            case TelephonyManager.CALL_STATE_IDLE:
                try {
                    if (PreferenceData.getLockerStatus(context)) {
                        if(MyApplication.isActivityVisible()){
                            Intent LockIntent = new Intent(context, PatternActiveActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                            // Activity, and starting an activity from such a context without it
                            // throws.
                            LockIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(LockIntent);
                        }else {
                            // The flag is cleared before the service starts, so a second idle
                            // event in a row does nothing.
                            if(MyApplication.getringingVal()){
                                MyApplication.ringingFalse();
                                Intent lock=new Intent(context, LockScreenService.class);
                                context.startService(lock);
                            }
                        }
                    }
                }catch(Exception e){
                }
                break;

            // Off-hook and ringing share the same logic, so a call that rings and is then answered
            // sends two events that must not act twice.
            case TelephonyManager.CALL_STATE_OFFHOOK:

                try{
                    if (PreferenceData.getLockerStatus(context)) {
                        if(MyApplication.isActivityVisible()) {
                            // closeActivity sets unlocked to 0, so the finished screen is reported
                            // to MyApplication as a pause rather than an unlock.
                            PatternActiveActivity.closeActivity();
                        }else{
                            // Setting the ringing flag here makes the later off-hook event skip
                            // stopService and lets the idle branch know to restart the service.
                            if(!MyApplication.getringingVal()){
                                MyApplication.ringingTrue();
                                Intent lock=new Intent(context, LockScreenService.class);
                                context.stopService(lock);
                            }
                        }
                    }
                }catch(Exception e){
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                try{
                    if (PreferenceData.getLockerStatus(context)) {
                        if(MyApplication.isActivityVisible()) {
                            PatternActiveActivity.closeActivity();
                        }else{
                            if(!MyApplication.getringingVal()){
                                MyApplication.ringingTrue();
                                Intent lock=new Intent(context, LockScreenService.class);
                                context.stopService(lock);
                            }
                        }
                    }
                }catch(Exception e){
                }
                break;
            // Any other call-state value is ignored.
            default:
                break;
        }
    }
    /**
     * Logging only; no lock state changes here.
     */
    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);

        Log.i(LOG_TAG, "onCellInfoChanged: " + cellInfo);
    }

    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);

        switch (direction) {
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_DORMANT");
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_IN");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_INOUT");
                break;
            case TelephonyManager.DATA_ACTIVITY_NONE:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_NONE");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_OUT");
                break;
            default:
                // Unknown direction codes are logged as a warning with the raw value.
                Log.w(LOG_TAG, "onDataActivity: UNKNOWN " + direction);
                break;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);

        // The message is built inside the try, so an exception from any getter drops the whole log
        // entry.
        try {
            String message = "";
            message += "onServiceStateChanged: " + serviceState + "\n";
            message += "onServiceStateChanged: getOperatorAlphaLong " + serviceState.getOperatorAlphaLong() + "\n";
            message += "onServiceStateChanged: getOperatorAlphaShort " + serviceState.getOperatorAlphaShort() + "\n";
            message += "onServiceStateChanged: getOperatorNumeric " + serviceState.getOperatorNumeric() + "\n";
            message += "onServiceStateChanged: getIsManualSelection " + serviceState.getIsManualSelection() + "\n";
            message += "onServiceStateChanged: getRoaming " + serviceState.getRoaming() + "\n";
            message += "onServiceStateChanged: " + serviceStateToString(serviceState.getState());

            Log.i(LOG_TAG, message);
        }catch(Exception e){
        }

    }

    @Override
    public void onCallStateChanged(int callState, String incomingNumber) {
        // The superclass runs first, then the call state alone drives the lock; the number is not
        // used.
        super.onCallStateChanged(callState, incomingNumber);

        handleCallState(callState);
    }
}
