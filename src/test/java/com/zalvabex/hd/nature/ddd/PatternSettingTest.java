/*
 * Tests the settings paths that set, change and switch off the pattern lock. setPattern drives
 * InsertPatternActivity or ChangePatternActivity through draw, continue, redraw and continue.
 * unlocks opens a lock screen to see whether a drawing is accepted. Both depend on the "city"
 * pattern in the default preferences and on the "SettingPreference" file, which the tests also
 * read directly.
 */
package com.zalvabex.hd.nature.ddd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PatternSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file that onPatternStored writes LockScreen and finishActivity to.
     */
    private final SharedPreferences settings = app.getSharedPreferences("SettingPreference", 0);

    @Before
    public void noLockScreenUp() {
        // The pending-lock flag is static, so it is cleared before each test that opens lock
        // screens.
        MyApplication.activityFinished();
    }

    static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lock_text_info)).getText().toString();
    }

    static LockPatternView view(Activity activity) {
        return (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
    }

    /** Opens the pattern screen that the settings row starts, draws and confirms the pattern. */
    static void setPattern(Intent started, Class<? extends InsertPatternActivity> type, int... cells) {
        // The intent must name the expected screen before that screen is built from it.
        assertEquals(type.getName(), started.getComponent().getClassName());
        InsertPatternActivity activity = Robolectric.buildActivity(type, started).setup().get();
        Draw.pattern(view(activity), cells);
        activity.findViewById(R.id.insert_pattern_continue).performClick();
        // The first continue moves the screen to the redraw round.
        assertEquals("redraw_pattern_to_confirm_message", text(activity));
        Draw.pattern(view(activity), cells);
        // The same cells drawn again confirm, and the second continue stores the pattern and
        // finishes.
        assertEquals("your_new_unlock_pattern_message", text(activity));
        activity.findViewById(R.id.insert_pattern_continue).performClick();
        assertTrue(activity.isFinishing());
    }

    static boolean unlocks(int... cells) {
        ActivityController<PatternActiveActivity> lock = Robolectric.buildActivity(PatternActiveActivity.class).setup();
        Draw.pattern(PatternActiveActivity.lockPatternView, cells);
        // Finishing is how the lock screen shows the drawing was accepted.
        boolean unlocked = lock.get().isFinishing();
        // Destroying it keeps one lock from affecting the next; an accepted drawing has also
        // cleared the pending flag.
        lock.destroy();
        return unlocked;
    }

    @Test
    public void switchOnSetsPatternAndStartsService() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With the locker off, tapping screenlock opens the insert screen for a result.
        setting.findViewById(R.id.screenlock).performClick();
        Intent started = shadowOf(setting).getNextStartedActivityForResult().intent;
        // A cancelled result leaves the icon off.
        shadowOf(setting).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.of, SettingActivityTest.icon(setting));
        setPattern(started, InsertPatternActivity.class, 0, 3, 6, 7);
        // An OK result after the pattern is stored turns the icon on and starts LockScreenService.
        shadowOf(setting).receiveResult(started, Activity.RESULT_OK, null);

        assertEquals(R.drawable.on, SettingActivityTest.icon(setting));
        assertTrue(PreferenceData.getLockerStatus(app));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The pattern just set, down the left column then the bottom middle, opens the lock.
        assertTrue(unlocks(0, 3, 6, 7));
        assertFalse(MyApplication.isActivityVisible());
    }

    @Test
    public void switchOffStopsService() {
        // Locker already on, with the values onPatternStored writes.
        settings.edit().putBoolean("LockScreen", true).putInt("finishActivity", 2).commit();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the row switches it off: LockScreen false, finishActivity 1 and the service
        // stopped.
        setting.findViewById(R.id.screenlock).performClick();

        assertFalse(settings.getBoolean("LockScreen", true));
        assertEquals(1, settings.getInt("finishActivity", 2));
        assertFalse(PreferenceData.getLockerStatus(app));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.of, SettingActivityTest.icon(setting));
    }

    @Test
    public void changeReplacesPatternAndKeepsLockerState() {
        PreferenceData.getSharedPreferences(app).edit().putString("city", "0124").commit();
        // The locker is off before the change, so a false afterwards shows ChangePatternActivity
        // left it alone.
        settings.edit().putBoolean("LockScreen", false).commit();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.changekey).performClick();
        // changekey starts ChangePatternActivity as a plain activity, not for a result.
        setPattern(shadowOf(setting).getNextStartedActivity(), ChangePatternActivity.class, 8, 7, 6, 3);

        assertFalse(settings.getBoolean("LockScreen", true));
        // The old pattern 0124 no longer unlocks; the new one does.
        assertFalse(unlocks(0, 1, 2, 4));
        assertTrue(unlocks(8, 7, 6, 3));
    }

    @Test
    public void shortOrDifferentPatternsAreRefused() {
        ActivityController<InsertPatternActivity> controller = Robolectric.buildActivity(InsertPatternActivity.class).setup();
        InsertPatternActivity activity = controller.get();
        assertEquals("draw_pattern_and_press_continue", text(activity));
        Draw.pattern(view(activity), 0, 1, 2);
        assertEquals("connect_4dots_message", text(activity));
        assertEquals(LockPatternView.DisplayMode.Wrong, view(activity).displayMode);
        // A refused drawing leaves the continue button disabled.
        assertFalse(activity.findViewById(R.id.insert_pattern_continue).isEnabled());

        // A valid first pattern, continue, then a different redraw is refused with the Wrong mode
        // and a disabled button.
        Draw.pattern(view(activity), 0, 1, 2, 5);
        activity.findViewById(R.id.insert_pattern_continue).performClick();
        Draw.pattern(view(activity), 0, 1, 2, 4);
        assertEquals("redraw_pattern_to_confirm_message", text(activity));
        assertEquals(LockPatternView.DisplayMode.Wrong, view(activity).displayMode);
        assertFalse(activity.findViewById(R.id.insert_pattern_continue).isEnabled());

        // Back while redrawing stores neither the pattern nor the locker flag.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceData.getSharedPreferences(app).contains("city"));
        assertFalse(settings.contains("LockScreen"));
    }
}
