/*
 * Checks that tapping a wallpaper thumbnail stores its number under selecttheme, confirms with a
 * toast and closes the picker. A lock screen built afterwards must then show the matching
 * drawable.
 */
package com.zalvabex.hd.nature.ddd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    @Test
    public void pickedImageIsStoredAndShownOnTheLockScreen() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        activity.findViewById(R.id.image7).performClick();
        // Tapping image7 stores 7; the default of 1 would mean nothing was written.
        assertEquals(7, activity.prefs.getInt("selecttheme", 1));
        assertEquals(activity.getString(R.string.background_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A new PatternActiveActivity reads the stored choice, so its background must come from
        // R.drawable.image7.
        PatternActiveActivity lock = Robolectric.buildActivity(PatternActiveActivity.class).setup().get();
        assertEquals(R.drawable.image7, shadowOf(((ImageView) lock.wrapperView.findViewById(R.id.imgBackground)).getDrawable()).getCreatedFromResId());
    }
}
