/*
 * Sends broadcasts and call states through the app under Robolectric and checks which activities
 * and services are started or stopped. It covers screen-off while LockScreenService runs, boot
 * with the locker on or off, and a call that closes the lock screen and brings it back. Intents
 * are read back from the shadow application's queues, and each read takes one entry off.
 */
package com.zalvabex.hd.nature.ddd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void noLockScreenUp() {
        // MyApplication keeps its flags in static fields, so each test begins with no lock screen
        // pending and no call marked.
        MyApplication.activityFinished();
        MyApplication.ringingFalse();
    }

    private Intent broadcast(String action) {
        // Idling the main looper lets the receivers run before the started-activity queue is read;
        // null means nothing was started.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowApp.getNextStartedActivity();
    }

    private static void assertStarts(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void screenOffLocksWhileServiceRuns() {
        PreferenceData.setLockerStatus(app, true);
        // Starting the service twice still leaves one screen-off receiver, since registering
        // happens in onCreate.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        service.startCommand(0, 2);
        assertEquals(1, shadowApp.getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)).count());
        assertStarts(PatternActiveActivity.class, broadcast(Intent.ACTION_SCREEN_OFF));

        // With a lock screen up, the app counts as visible, so further screen-offs start no second
        // one.
        ActivityController<PatternActiveActivity> lock = Robolectric.buildActivity(PatternActiveActivity.class).setup();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        // Pausing keeps the lock pending, so screen-off still starts nothing.
        lock.pause();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        lock.destroy();

        // Clearing the pending flag and switching the locker off leaves only the unregistered
        // receiver to explain the final null.
        MyApplication.activityFinished();
        PreferenceData.setLockerStatus(app, false);
        service.destroy();
        assertFalse(LockScreenService.isScreenReceiverRegistered);
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void bootLocksOnlyWhenLockerIsOn() {
        // With the locker off, boot starts neither the lock screen nor the service.
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.getNextStartedService());
        PreferenceData.setLockerStatus(app, true);
        assertStarts(PatternActiveActivity.class, broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertStarts(LockScreenService.class, shadowApp.getNextStartedService());
    }

    @Test
    public void callsCloseAndBringBackTheLock() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // With the locker off, a ringing call stops nothing.
        assertNull(shadowApp.getNextStoppedService());

        PreferenceData.setLockerStatus(app, true);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Ringing then off-hook stops the service, and only one stop is queued.
        assertStarts(LockScreenService.class, shadowApp.getNextStoppedService());
        assertNull(shadowApp.getNextStoppedService());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Two idle states in a row restart the service once.
        assertStarts(LockScreenService.class, shadowApp.getNextStartedService());
        assertNull(shadowApp.getNextStartedService());

        ActivityController<PatternActiveActivity> lock = Robolectric.buildActivity(PatternActiveActivity.class).setup();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A lock screen up when a call rings is finished.
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // When the call ends, the lock screen is started again, once.
        assertStarts(PatternActiveActivity.class, shadowApp.getNextStartedActivity());
        assertNull(shadowApp.getNextStartedActivity());
    }
}
