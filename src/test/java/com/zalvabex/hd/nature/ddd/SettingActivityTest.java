/*
 * Robolectric tests that drive SettingActivity through its launch, its row click handlers and its
 * back-press dialog, checking the intents it starts, the dialogs it shows and what it writes to
 * shared preferences. Each test builds a fresh activity with setup(), acts on views or callbacks,
 * and reads results back through Robolectric shadows. The two tests that close the activity idle
 * the main looper after a dialog click so that posted work runs before isFinishing() is checked.
 */
package com.zalvabex.hd.nature.ddd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Application context that tests use to reach the package manager, shared preferences and the
     * shadow that records started services and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the drawable resource id that the lock toggle image was inflated from, read through
     * Robolectric's shadow, so tests can compare it with R.drawable ids.
     */
    static int icon(SettingActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.lock_off_on)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensRowsAndAsksForPhoneState() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher intent must resolve to SettingActivity, or nothing below runs
        // against the real entry point.
        assertEquals(SettingActivity.class.getName(), launch.getComponent().getClassName());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.screenlock, R.id.changekey, R.id.background, R.id.default_lock,
                R.id.rateapp, R.id.moreapp, R.id.shareapp, R.id.privacy}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(R.drawable.of, icon(activity));
        // With the permission not granted, launching asks for phone-state access first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A denied result should raise a dialog whose positive button closes the activity.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completedPatternTurnsTheLockerOnAtLaunch() {
        // Granting the permission up front and storing finishActivity as 2 should make the
        // activity switch the locker on and start the service, with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("SettingPreference", 0).edit().putInt("finishActivity", 2).commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.on, icon(activity));
        assertTrue(PreferenceData.getLockerStatus(app));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void linksStartMarketThenWeb() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rateapp).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.privacy).performClick();
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        activity.findViewById(R.id.default_lock).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.shareapp).performClick();
        // The share row wraps its ACTION_SEND in a chooser, so the text is read from the inner
        // intent held in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web developer page gets a resolving handler here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")), browser);
        // With activity checks on, starting an intent that nothing resolves throws, so the https
        // scheme asserted below shows the click ended on the web link.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.moreapp).performClick();
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void exitDialogOffersRatingOnceThenMoreApps() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_app), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details"));
        // Rating from the exit dialog moves end_rate_app from its default of 1 to 2.
        assertEquals(2, activity.prefs.getInt("end_rate_app", 1));

        // After that change, the next exit dialog offers more apps instead of rating, and its
        // negative button closes the activity.
        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.more_apps), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
