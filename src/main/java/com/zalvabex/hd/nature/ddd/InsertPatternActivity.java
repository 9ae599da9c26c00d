/*
 * Lets the user set an unlock pattern in two rounds. The LockPatternView reports each finished
 * drawing to mPatternViewListener, which checks its length and then either keeps it as the first
 * pattern or compares it with that pattern. The continue button moves from the first round to the
 * redraw round. Once the redraw has matched, the button writes the pattern's digit string under
 * "city" in the default preferences, calls onPatternStored and finishes. The fields redrawing,
 * newPattern and confirmed carry the state between the listener and the button.
 */
package com.zalvabex.hd.nature.ddd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Sets a new pattern: it is drawn, confirmed by drawing it again, stored under "city" and the
 * locker is switched on. Back closes the screen without storing anything.
 */
public class InsertPatternActivity extends AppCompatActivity {
    private LockPatternView lockPatternView;
    private TextView lockTextInfo;
    private Button confirmButton;
    /**
     * The first pattern drawn, and whether the continue button has asked for it to be redrawn.
     */
    private List<LockPatternView.Cell> newPattern;
    private boolean redrawing;
    /**
     * True only after the latest drawing in the redraw round equalled newPattern; every detection
     * resets it first, so a later mismatch cannot be stored.
     */
    private boolean confirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_active);
        lockTextInfo = findViewById(R.id.lock_text_info);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        confirmButton = findViewById(R.id.insert_pattern_continue);
        lockTextInfo.setText("draw_pattern_and_press_continue");
        // Stays disabled until a drawing of at least four dots is accepted.
        confirmButton.setEnabled(false);
        lockPatternView.setOnPatternListener(mPatternViewListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (confirmed) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(InsertPatternActivity.this).edit();
                    // The digit form keeps the drawing order: dots (0,0), (1,0), (2,0), (2,1) give
                    // "0367".
                    editor.putString("city", LockPatternUtils.patternToString(newPattern));
                    // commit writes synchronously, so the pattern is saved before onPatternStored
                    // runs and the screen finishes.
                    editor.commit();
                    onPatternStored(getSharedPreferences("SettingPreference", Context.MODE_PRIVATE));
                    finish();
                } else {
                    // Once set, redrawing stays true while this screen lives, so every later
                    // drawing is compared with newPattern instead of replacing it.
                    redrawing = true;
                    lockTextInfo.setText("redraw_pattern_to_confirm_message");
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Switches the locker on once the pattern is stored; SettingActivity reads both values back.
     *
     * @param prefs the "SettingPreference" file
     */
    protected void onPatternStored(SharedPreferences prefs) {
        // ChangePatternActivity overrides this with an empty body, so changing a pattern keeps the
        // locker state.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LockScreen", true);
        editor.putInt("finishActivity", 2);
        editor.commit();
    }

    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            lockTextInfo.setText("release_finger_when_done_message");
            // A drawing in progress disables the button, so a half-drawn pattern can't be
            // confirmed or stored.
            confirmButton.setEnabled(false);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent input) {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            confirmed = false;
            // Fewer than four dots is refused in either round; the button stays disabled because
            // onPatternStart disabled it.
            if (pattern.size() < 4) {
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockTextInfo.setText("connect_4dots_message");
            } else if (!redrawing) {
                // The view hands over a fresh list here, so later touches don't alter the kept
                // pattern.
                newPattern = pattern;
                lockTextInfo.setText("draw_pattern_and_press_continue");
                confirmButton.setEnabled(true);
            } else if (newPattern.equals(pattern)) {
                confirmed = true;
                lockTextInfo.setText("your_new_unlock_pattern_message");
                confirmButton.setEnabled(true);
            } else {
                // A mismatch keeps newPattern, so the user can just draw again.
                lockTextInfo.setText("redraw_pattern_to_confirm_message");
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            }
        }
    };
}
