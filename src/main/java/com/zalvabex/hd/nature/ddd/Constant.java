/*
 * Holds a single shared, static string key named for the lock state.
 */
package com.zalvabex.hd.nature.ddd;

public class Constant {

    public static String LOCK_STATUS="LockUnlock";

}
