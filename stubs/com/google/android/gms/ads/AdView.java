package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view: the ad service is not rebuilt, so this view only holds
 * its place in the layout and loads nothing.
 */
public class AdView extends View {

    /**
     * The SDK's AdView is a ViewGroup; this one is a plain View.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
