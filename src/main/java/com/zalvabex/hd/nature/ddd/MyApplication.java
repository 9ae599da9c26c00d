package com.zalvabex.hd.nature.ddd;

import android.app.Application;

/**
 * Holds the state that the lock screen, the receivers and the call listener share.
 */
public class MyApplication extends Application {

    /**
     * Static state lasts as long as the process, so a closed lock screen can still count as
     * pending.
     */
    private static boolean activityVisible;
    private static boolean ringing;

    /**
     * @return true while the lock screen is up and the right pattern has not been drawn yet
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    /**
     * A paused lock screen, or one closed for a call, is still pending: the flag stays as it is.
     */
    public static void activityPaused() {
    }

    /**
     * The right pattern was drawn, so the lock screen is no longer pending.
     */
    public static void activityFinished() {
        activityVisible = false;
    }

    /**
     * Marks LockScreenService as stopped for a call.
     */
    public static void ringingTrue() {
        // Stays set until ringingFalse, and tests clear it before each case.
        ringing = true;
    }

    public static void ringingFalse() {
        ringing = false;
    }

    public static boolean getringingVal() {
        return ringing;
    }
}
