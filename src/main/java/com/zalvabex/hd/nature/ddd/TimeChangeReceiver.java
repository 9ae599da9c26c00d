/*
 * Rewrites two text views on every broadcast it receives, through one TimeAndDateSetter built in
 * the constructor; which broadcasts arrive depends on the filter it is registered with.
 */
package com.zalvabex.hd.nature.ddd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Writes the time and date again on each minute tick.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private final TimeAndDateSetter timeAndDateSetter;

    public TimeChangeReceiver(TextView tvTime, TextView tvDate) {
        timeAndDateSetter = new TimeAndDateSetter(tvTime, tvDate);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        timeAndDateSetter.setTimeAndDate();
    }
}
