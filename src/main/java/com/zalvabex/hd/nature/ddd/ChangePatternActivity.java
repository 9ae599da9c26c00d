package com.zalvabex.hd.nature.ddd;

import android.content.SharedPreferences;

/**
 * Sets a new pattern in the same steps as InsertPatternActivity, leaving the locker on or off as
 * it is.
 */
public class ChangePatternActivity extends InsertPatternActivity {

    /**
     * Writes nothing to SettingPreference, so the LockScreen switch keeps its value.
     */
    @Override
    protected void onPatternStored(SharedPreferences prefs) {
    }
}
