/*
 * Test helpers that feed touch events to a view: pattern sends a down on the first dot's centre, a
 * move on each later one and then an up.
 */
package com.zalvabex.hd.nature.ddd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

/** Draws a pattern on a LockPatternView with touch events, cells numbered row * 3 + column. */
class Draw {
    static void pattern(LockPatternView view, int... cells) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell 5 on a 300 by 300 view lands at (250, 150): column 5 % 3 = 2, row 5 / 3 = 1.
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + 0.5f) * view.getWidth() / 3, (cells[i] / 3 + 0.5f) * view.getHeight() / 3);
        }
        // LockPatternView ignores where the up happens.
        touch(view, time, MotionEvent.ACTION_UP, 0, 0);
    }

    static void touch(LockPatternView view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched.
        event.recycle();
    }
}
