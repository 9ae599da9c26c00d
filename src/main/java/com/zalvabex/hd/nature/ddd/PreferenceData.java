package com.zalvabex.hd.nature.ddd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Locker on/off flag lives in the default shared preferences, separate from the
 * "SettingPreference" and "Preferences" files used elsewhere, so writes here are not seen through
 * those files.
 */
public class PreferenceData {

    /**
     * Get Shared Preference Object
     *
     * @param context Application Context
     * @return SharedPreference Object
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Set Locker Status
     *
     * @param context Application Context
     * @param status  Locker Status, true = on, false = off
     */
    public static void setLockerStatus(Context context, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(Constant.LOCK_STATUS, status);
        // commit() writes synchronously, so a service or receiver started right after this call
        // reads the new value.
        editor.commit();
    }

    /**
     * Get Locker Status
     *
     * @param context Application Context
     * @return Locker Status, true = on, false = off
     */
    public static Boolean getLockerStatus(Context context) {
        // An absent key reads as off, so a fresh install starts with the locker disabled.
        return getSharedPreferences(context).getBoolean(Constant.LOCK_STATUS, false);
    }
}
