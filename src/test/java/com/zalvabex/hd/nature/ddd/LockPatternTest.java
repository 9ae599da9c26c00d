/*
 * Checks that the stored digit form and its SHA-1 follow the drawing order, and the order of
 * callbacks LockPatternView makes for a drawn pattern and for a tap that misses every dot.
 */
package com.zalvabex.hd.nature.ddd;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    @Test
    public void storedFormAndHashKeepTheOrder() {
        // "8402" gives dots (2,2), (1,1), (0,0), (0,2), so the first has row 2 and the second
        // column 1.
        List<LockPatternView.Cell> pattern = LockPatternUtils.stringToPattern("8402");
        assertEquals(2, pattern.get(0).getRow());
        assertEquals(1, pattern.get(1).getColumn());
        assertEquals("8402", LockPatternUtils.patternToString(pattern));
        assertTrue(LockPatternUtils.stringToPattern("").isEmpty());
        assertEquals(LockPatternUtils.patternToSha1(pattern), LockPatternUtils.patternToSha1(LockPatternUtils.stringToPattern("8402")));
        // The same digits in another order must hash differently.
        assertNotEquals(LockPatternUtils.patternToSha1(pattern), LockPatternUtils.patternToSha1(LockPatternUtils.stringToPattern("2048")));
    }

    @Test
    public void touchJoinsEachDotOnceInOrder() {
        final List<String> calls = new ArrayList<>();
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        // A 300 by 300 layout puts dot centres at 50, 150 and 250, each reaching 100 / 3 around
        // it.
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
                calls.add("start");
            }

            public void onPatternCleared() {
                calls.add("cleared");
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent input) {
                calls.add("added");
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                calls.add(LockPatternUtils.patternToString(pattern));
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                calls.add("detected " + LockPatternUtils.patternToString(pattern));
            }
        });
        // Dot 4 is crossed twice; the second pass joins nothing, so the pattern is 412.
        Draw.pattern(view, 4, 1, 4, 2);
        // Each joined dot reports "added" from the MotionEvent overload before its digit string
        // from the other overload.
        assertEquals(List.of("cleared", "start", "added", "4", "added", "41", "added", "412", "detected 412"), calls);

        calls.clear();
        long time = android.os.SystemClock.uptimeMillis();
        // (100, 100) is 70.7 from the centre dot, too far to join it, so the up reports no
        // pattern.
        Draw.touch(view, time, MotionEvent.ACTION_DOWN, 100, 100);
        Draw.touch(view, time, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(List.of("cleared", "start"), calls);
    }
}
