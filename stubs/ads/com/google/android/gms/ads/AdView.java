/*
 * Stand-in for the mobile ads SDK's AdView (the SDK is not served): a plain view that layouts hold.
 * It fetches and shows no ad; loading a request only makes the view visible.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setVisibility(VISIBLE);
    }
}
