/*
 * Shows a pattern lock screen as a window added straight to the WindowManager over the keyguard,
 * with a themed background and a clock. A drawn pattern of at least four cells is hashed with
 * SHA-1 and compared against the hash of the pattern stored under the "city" default preference. A
 * match sets the static unlocked flag and finishes the activity. onDestroy then reports the
 * outcome to MyApplication, detaches the receiver, the handler callbacks and the overlay window,
 * and clears the statics. The static fields let closeActivity, which PhoneCallback calls on a
 * phone call, finish the live instance from outside. Back and every key press are swallowed while
 * the screen is up.
 */
package com.zalvabex.hd.nature.ddd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class PatternActiveActivity extends AppCompatActivity {
    private Button confirmButton;
    ImageView backGround;
    SharedPreferences prefs;
    TextView tvTime,tvDate;
    /**
     * Static, so the pattern listener and checkPattern reach it; only the instance that still owns
     * mInstance clears it in onDestroy.
     */
    static LockPatternView lockPatternView;
    private TimeChangeReceiver timeChangeReceiver;
    IntentFilter timeTickFilter ;
    static TextView lockTextInfo;
    Typeface face;
    /**
     * Holds 0 or 1 and decides which MyApplication method onDestroy calls; onCreate and
     * closeActivity set it to 0, and a correct pattern sets it to 1.
     */
    static int unlocked=0;
    SharedPreferences preferences;
    /**
     * Latest created instance, used by closeActivity; it is null before any onCreate and after
     * that instance's own onDestroy.
     */
    static Activity mInstance;
    WindowManager winMan;
    RelativeLayout wrapperView;
    /**
     * Built on the thread that creates the activity, so the changeDateTime runnables run there;
     * onDestroy clears every callback posted to it.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params=null;
        // From API 23 (M) the overlay uses TYPE_TOAST without FLAG_FULLSCREEN, and older versions
        // use TYPE_SYSTEM_ALERT with fullscreen; both show over the lock screen and dismiss the
        // keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);

        }else{

            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }
        winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // The layout is inflated into a standalone RelativeLayout rather than set as content, so
        // every view lookup below goes through wrapperView.
        wrapperView = new RelativeLayout(getBaseContext());
        this.getWindow().setAttributes(params);
        View.inflate(this, R.layout.activity_pattern_active, wrapperView);
        // This puts the layout in its own window, which stays on screen until onDestroy calls
        // removeView with the same wrapperView.
        winMan.addView(wrapperView, params);
        mInstance=this;
        unlocked=0;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        backGround=wrapperView.findViewById(R.id.imgBackground);
        // The theme index comes from the "SettingPreference" file with default 1: values 1 to 9
        // pick image1 to image9, and any other value leaves the background as the layout sets it.
        prefs = getSharedPreferences("SettingPreference",MODE_PRIVATE);
        if (prefs.getInt("selecttheme", 1) == 1) {
            backGround.setImageResource(R.drawable.image1);
        } else if (prefs.getInt("selecttheme", 1) == 2) {
            backGround.setImageResource(R.drawable.image2);
        } else if (prefs.getInt("selecttheme", 1) == 3) {
            backGround.setImageResource(R.drawable.image3);
        } else if (prefs.getInt("selecttheme", 1) == 4) {
            backGround.setImageResource(R.drawable.image4);
        } else if (prefs.getInt("selecttheme", 1) == 5) {
            backGround.setImageResource(R.drawable.image5);
        } else if (prefs.getInt("selecttheme", 1) == 6) {
            backGround.setImageResource(R.drawable.image6);
        } else if (prefs.getInt("selecttheme", 1) == 7) {
            backGround.setImageResource(R.drawable.image7);
        } else if (prefs.getInt("selecttheme", 1) == 8) {
            backGround.setImageResource(R.drawable.image8);
        }
        else if (prefs.getInt("selecttheme", 1) == 9) {
            backGround.setImageResource(R.drawable.image9);
        }
        // These fill the static lockTextInfo and lockPatternView, so they must run before the
        // lines below use them, or those lines would hit null or an older instance's views.
        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);

        RelativeLayout ld = wrapperView.findViewById(R.id.ld);
        ld.setVisibility(View.GONE);

        confirmButton=wrapperView.findViewById(R.id.insert_pattern_continue);
        // The status texts are literal strings, not resource lookups, so the key-like words show
        // on screen as written.
        lockTextInfo.setText("draw_pattern_and_press_continue");
        lockPatternView.setOnPatternListener(mPatternViewListener);
        tvTime=wrapperView.findViewById(R.id.tvTime);
        tvDate=wrapperView.findViewById(R.id.tvDate);
        face= Typeface.createFromAsset(this.getAssets(),"HelveticaNeue-Thin.otf");
        tvTime.setTypeface(face);
        timeDate();
        changeDateTime();
    }
    private void timeDate(){
        // The time is shown once at once, then ACTION_TIME_TICK, which the system sends each
        // minute, passes both text views' updates to TimeChangeReceiver until onDestroy
        // unregisters it.
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver (tvTime,tvDate);
        registerReceiver(timeChangeReceiver, timeTickFilter);
        new TimeAndDateSetter(tvTime,tvDate).setTimeAndDate();
    }
    /**
     * Reposts itself about every second on the main thread's Handler, until onDestroy removes it.
     */
    private void changeDateTime() {
        handler.postDelayed(new Runnable() {
            public void run() {
                changeDateTime();
            }
        }, 999);
    }
    /**
     * Only onPatternStart and onPatternDetected act; the clear and cell-added callbacks are empty,
     * so nothing is checked until the finger lifts.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Resets any Wrong marking from the last try and disables confirm until a pattern is
            // checked again.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            lockTextInfo.setText("release_finger_when_done_message");
            confirmButton.setEnabled(false);
        }
        @Override
        public void onPatternCleared() {

        }
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern,MotionEvent input) {

        }
        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            checkPattern(pattern);
        }
    };
    /**
     * Checks a finished pattern: for example 3 cells is rejected and marked Wrong before
     * preferences are read, while 4 or more cells are compared as SHA-1 hashes with the stored
     * pattern converted back to cells.
     */
    private void checkPattern(List<LockPatternView.Cell> input) {

        if (input.size() < 4) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockTextInfo.setText("connect_4dots_message");
        } else {
            // This local shadows the preferences field but reads the same default shared
            // preferences.
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final String storedPattern = preferences.getString("city", "");
            if (LockPatternUtils.patternToSha1(
                    LockPatternUtils.stringToPattern(storedPattern))
                    .equals(LockPatternUtils.patternToSha1(input))) {
                lockTextInfo.setText("your_new_unlock_pattern_message");
                confirmButton.setEnabled(true);
                // Setting unlocked before finish makes onDestroy call activityFinished instead of
                // activityPaused.
                unlocked=1;
                // Finishing leads to onDestroy, which now sees unlocked as 1.
                this.finish();

            } else {
                // On a mismatch the screen stays up, the pattern is marked Wrong and confirm stays
                // disabled.
                lockTextInfo.setText("redraw_pattern_to_confirm_message");
                confirmButton.setEnabled(false);
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            }
        }
    }

    /**
     * Left empty so the back key cannot close the lock screen.
     */
    @Override
    public void onBackPressed() {
    }
    protected void setLockTextInfo(int rvalue) {
        lockTextInfo = wrapperView.findViewById(rvalue);
    }

    protected void setLockPatternView(int rvalue) {
        lockPatternView = wrapperView.findViewById(rvalue);
        // Turns off vibration when cells are touched.
        lockPatternView.setTactileFeedbackEnabled(false);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // unlocked 0 means the screen closed without a correct pattern, and 1 means the right
        // pattern was drawn.
        if(unlocked==0){
            MyApplication.activityPaused();
        }else{
            MyApplication.activityFinished();
        }
        // Teardown undoes onCreate: the time-tick receiver, every posted callback (which ends the
        // changeDateTime loop), then the overlay window from the WindowManager.
        unregisterReceiver(timeChangeReceiver);
        handler.removeCallbacksAndMessages(null);
        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
        // A lock screen brought back after a call can be created before this one is destroyed;
        // its statics stay.
        if(mInstance==this){
            mInstance=null;
            lockPatternView=null;
            lockTextInfo=null;
        }

    }
    @Override
    protected void onResume() {
        // MyApplication is told of the resume before the superclass call, and onPause mirrors
        // this.
        MyApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key code, the default case included, returns true, so each key press is consumed
        // here and never reaches normal handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            default:
                return true;
        }
    }
    /**
     * Resets unlocked to 0 before finishing, so the close counts as a pause rather than an unlock.
     * Returns false when no instance has been created yet.
     */
    public static boolean closeActivity(){
        // Reset even when no instance exists, so the next onDestroy after a forced close reports a
        // pause.
        unlocked=0;
        if(mInstance !=null){
            mInstance.finish();
            return true;
        }
        return false;
    }
}
