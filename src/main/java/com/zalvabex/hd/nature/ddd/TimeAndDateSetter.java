/*
 * Fills two TextViews with the current time and date, formatted in the default locale and time
 * zone.
 */
package com.zalvabex.hd.nature.ddd;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeAndDateSetter {

    private TextView tvTime, tvDate;

    /**
     * TimeAndDateSetter Constructor
     *
     * @param tvTime time textview
     * @param tvDate date textview
     */
    public TimeAndDateSetter(final TextView tvTime, final TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    /**
     * Set Time And Date
     */
    public void setTimeAndDate() {
        // Updates nothing unless both views were supplied. The time uses 24-hour "HH:mm". The date
        // reads as an abbreviated weekday, a comma and space, then a two-digit day and an
        // abbreviated month, all taken from one Calendar reading so the two views agree.
        if (tvTime != null && tvDate != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String strTime = sdf.format(calendar.getTime());
            tvTime.setText(strTime);

            SimpleDateFormat sdFormat = new SimpleDateFormat("dd MMM");

            String strMnth = sdFormat.format(calendar.getTime());
            SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
            String strDay = simpledateformat.format(calendar.getTime());
            String strDayMnth = strDay + ", " + strMnth;
            tvDate.setText(strDayMnth);
        }
    }
}
