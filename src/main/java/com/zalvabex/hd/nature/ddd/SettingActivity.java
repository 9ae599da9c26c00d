/*
 * A settings screen that turns the pattern lock on and off, opens the pattern, wallpaper and
 * system-password screens, and links to store and policy pages. Its state lives in the
 * "SettingPreference" file. "LockScreen" drives the toggle. "finishActivity" (1 off, 2 on)
 * decides, at creation and when the pattern screen returns, whether the PreferenceData locker flag
 * is set and LockScreenService started. "end_rate_app" picks the positive button of the exit
 * dialog. On API 23 and above the phone-state permission is requested at creation, and a denial
 * ends in PermissionUtils.alertAndFinish.
 */
package com.zalvabex.hd.nature.ddd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity {
    /**
     * The activity itself, used by the share listener to read the package name.
     */
    Context activity;
    RelativeLayout defaultlock, changekey, background, offdefaultlock, shareapp, rateapp, moreapp, privacy;
    SharedPreferences prefs;
    /**
     * Cached copy of the stored "finishActivity" value: 2 means the lock is on, and 1 (also the
     * default when the key is absent) means off.
     */
    int finishActivity;
    ImageView lockoffon;

    /**
     * Only one permission is requested, which is why isPermissionGranted looks only at index 0.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_lock_setting);

        // The permission request is asynchronous, so onCreate goes on while the system dialog is
        // shown.
        checkPhoneStatePermission(this);
        // Must follow setContentView, because the banner view is looked up in the inflated layout.
        InitAdmobBanner();

        // This is the same preference file that WallpaperActivity writes "selecttheme" into.
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        finishActivity = prefs.getInt("finishActivity", 1);
        lockoffon = findViewById(R.id.lock_off_on);
        defaultlock = findViewById(R.id.screenlock);
        changekey = findViewById(R.id.changekey);
        background = findViewById(R.id.background);
        offdefaultlock = findViewById(R.id.default_lock);
        rateapp = findViewById(R.id.rateapp);
        moreapp = findViewById(R.id.moreapp);
        shareapp = findViewById(R.id.shareapp);
        privacy = findViewById(R.id.privacy);

        defaultlock.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Read on every tap. When off, the pattern screen opens with request code 1 and
                // onActivityResult handles the outcome. When on, every stored flag is switched off
                // right away.
                boolean lock = prefs.getBoolean("LockScreen", false);
                if (!lock) {
                    startActivityForResult(new Intent(SettingActivity.this, InsertPatternActivity.class), 1);
                } else {
                    // Each editor commits synchronously. Afterwards "LockScreen" is false,
                    // "finishActivity" is 1 and the locker flag is false, so the next onCreate
                    // keeps the icon off and starts no service.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("LockScreen", false);
                    ed.commit();
                    lockoffon.setImageResource(R.drawable.of);
                    SharedPreferences.Editor ed1 = prefs.edit();
                    ed1.putInt("finishActivity", 1);
                    ed1.commit();
                    PreferenceData.setLockerStatus(SettingActivity.this, false);
                    // The service is stopped only after the flags are written.
                    stopService(new Intent(SettingActivity.this, LockScreenService.class));
                }
            }
        });

        changekey.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ChangePatternActivity.class));
            }
        });

        background.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, WallpaperActivity.class));
            }
        });

        // Opens the platform screen for setting a device password. If it cannot start, the
        // exception is caught and the tap does nothing.
        offdefaultlock.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                } catch (Exception e) {
                }
            }
        });

        rateapp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    // The market scheme needs a store app. Without one, ActivityNotFoundException
                    // falls through to the web page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        shareapp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                final String appPackageName = activity.getPackageName();
                try {
                    // Shares a plain-text store link to this package through a chooser. Any
                    // failure is swallowed.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    String sAux = "";
                    sAux += "http://play.google.com/store/apps/details?id=" + appPackageName;
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        moreapp.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                try {
                    // Same store-app-first, web-page-fallback order as the rate link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                }
            }
        });
        privacy.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {


                try {
                    // If no app handles the view intent directly, the same intent is offered again
                    // through a chooser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/p/privacy-policy.html")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/p/privacy-policy.html")), "choose one"));
                }
            }
        });


        // Runs on every creation. With a stored 2, the locker flag is set and the service is
        // started each time this screen opens. A missing key reads as 1, so the icon shows off.
        if (finishActivity == 2) {
            PreferenceData.setLockerStatus(this, true);
            startService(new Intent(this, LockScreenService.class));
            lockoffon.setImageResource(R.drawable.on);
        } else {
            lockoffon.setImageResource(R.drawable.of);
        }
    }

    /**
     * Requests the phone-state permission when it is not granted yet.
     *
     * @param context unused
     */
    public void checkPhoneStatePermission(Activity context) {
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 comes from the toggle's pattern screen. The stored flags are read again
        // instead of the result code.
        if (requestCode == 1) {
            // A missing key reads as off, as in the toggle, so a pattern screen left with Back
            // leaves the icon off.
            if (prefs.getBoolean("LockScreen", false)) {
                lockoffon.setImageResource(R.drawable.on);
            }
            // Example: if the stored value is now 2, the locker flag becomes true and
            // LockScreenService starts. If it is 1, nothing is started.
            finishActivity = prefs.getInt("finishActivity", 1);
            if (finishActivity == 2) {
                PreferenceData.setLockerStatus(this, true);
                startService(new Intent(this, LockScreenService.class));
            }
        }
        // A result for request code 12 runs the permission check again.
        if (requestCode == 12) {
            checkPermissions();
        }
    }


    /**
     * Check Permissions
     */
    private void checkPermissions() {
        // Below API 23 permissions are granted at install, so there is no runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Boolean canReadPhoneState = PermissionUtils.canReadPhoneState(this);
            if (!canReadPhoneState) {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Permission Request Results Callback
     *
     * @param requestCode  permission request code
     * @param permissions  permission name
     * @param grantResults permission request results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only PERMISSION_REQUEST is handled, and any other code is ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST: {
                isPermissionGranted(grantResults);
                break;
            }

        }
    }

    /**
     * Is Permission Granted
     *
     * @param grantResults permission request results
     */
    private void isPermissionGranted(int[] grantResults) {
        // An empty result array, as when the request is interrupted, neither finishes the activity
        // nor shows an alert.
        if (grantResults.length > 0) {
            Boolean permissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!permissionGranted) {
                PermissionUtils.alertAndFinish(this);
            }
        }
    }

    public void InitAdmobBanner() {

        // Loads a banner into the layout's adView with a default request.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // Back shows an exit dialog instead of closing. Only its Exit button calls finish(), and
        // since the dialog is cancelable, pressing Back again just dismisses it.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);
            TextView myMsg = new TextView(this);
            myMsg.setText(getApplicationContext().getString(R.string.app_name));
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setTextSize(20);
            myMsg.setPadding(10, 25, 10, 10);
            myMsg.setTextColor(Color.WHITE);
            alertDialog.setCustomTitle(myMsg);
            alertDialog.setMessage("\n" + getApplicationContext().getString(R.string.doyouexit) + "\n");
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

            // "end_rate_app" defaults to 1, which gives a Rate button. Tapping it stores 2, so
            // every later dialog offers More apps instead. The value is written after the store or
            // web fallback is launched.
            if (prefs.getInt("end_rate_app", 1) == 1) {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getApplicationContext().getString(R.string.rate_app),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putInt("end_rate_app", 2);
                                ed.commit();

                            }
                        });
            } else {

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getApplicationContext().getString(R.string.more_apps),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                                }
                            }
                        });
            }
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getString(R.string.exit),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            finish();
                        }
                    });

            // Dialog buttons exist only after show(), so all button styling must come after this
            // call.
            alertDialog.show();
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setBackgroundColor(Color.rgb(46, 107, 204));
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setBackgroundColor(Color.rgb(46, 107, 204));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            nbutton.setGravity(Gravity.CENTER);
            pbutton.setGravity(Gravity.CENTER);
            nbutton.setTextSize(15);
            pbutton.setTextSize(15);
            nbutton.setPadding(20, 0, 20, 0);
            // One LayoutParams instance with 20-pixel margins is shared by both buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(20, 20, 20, 20);

            pbutton.setLayoutParams(params);
            nbutton.setLayoutParams(params);
        } catch (Exception e) {

        }
    }
}
