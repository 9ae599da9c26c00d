/*
 * Runs PatternActiveActivity against a stored pattern. It checks what the screen shows, which
 * drawings it refuses, that back and volume keys leave it open, and that only the stored pattern
 * finishes it. A second test opens a new lock before an older one, closed for a call, is
 * destroyed. Drawings go to the static lockPatternView, which refers to the lock created last.
 */
package com.zalvabex.hd.nature.ddd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PatternActiveActivityTest {

    @Test
    public void unlocksOnlyWithTheStoredPattern() {
        // "0124" is the top row then the centre dot, the order the final drawing 0, 1, 2, 4 uses.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("city", "0124").commit();
        // Theme 3 is expected to give drawable image3 as the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingPreference", 0).edit()
                .putInt("selecttheme", 3).commit();
        ActivityController<PatternActiveActivity> controller = Robolectric.buildActivity(PatternActiveActivity.class).setup();
        PatternActiveActivity activity = controller.get();
        assertTrue(MyApplication.isActivityVisible());
        assertTrue(activity.wrapperView.isAttachedToWindow());
        assertTrue(activity.tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(activity.tvDate.getText().toString().matches("\\w{3}, \\d\\d \\w{3}"));
        assertEquals(R.drawable.image3, shadowOf(((ImageView) activity.wrapperView.findViewById(R.id.imgBackground)).getDrawable()).getCreatedFromResId());

        // Three dots are refused with the four-dot message and the Wrong mode.
        Draw.pattern(PatternActiveActivity.lockPatternView, 0, 1, 2);
        assertEquals("connect_4dots_message", PatternActiveActivity.lockTextInfo.getText().toString());
        assertEquals(LockPatternView.DisplayMode.Wrong, PatternActiveActivity.lockPatternView.displayMode);
        // Four dots that differ from the stored pattern give the redraw message instead.
        Draw.pattern(PatternActiveActivity.lockPatternView, 0, 1, 2, 5);
        assertEquals("redraw_pattern_to_confirm_message", PatternActiveActivity.lockTextInfo.getText().toString());
        activity.onBackPressed();
        // Volume up is consumed, and neither it nor back finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());

        // Emptying the time first shows that the tick wrote it again.
        activity.tvTime.setText("");
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.tvTime.getText().toString().isEmpty());

        Draw.pattern(PatternActiveActivity.lockPatternView, 0, 1, 2, 4);
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the unlocked screen clears the pending flag.
        assertFalse(MyApplication.isActivityVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds on, no main-looper task is still scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aLockClosedForACallAndDestroyedLateLeavesTheNextOneWorking() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("city", "0124").commit();
        ActivityController<PatternActiveActivity> closed = Robolectric.buildActivity(PatternActiveActivity.class).setup();
        // closeActivity reports true while a lock screen is up.
        assertTrue(PatternActiveActivity.closeActivity());
        PatternActiveActivity next = Robolectric.buildActivity(PatternActiveActivity.class).setup().get();
        // The older lock is destroyed only after the newer one is up, and the newer one must still
        // accept the stored pattern.
        closed.pause().stop().destroy();
        Draw.pattern(PatternActiveActivity.lockPatternView, 0, 1, 2, 4);
        assertTrue(next.isFinishing());
    }
}
