// Stand-in for Google Play Services' banner ad (ad service, not served): an empty view group that loads nothing (0 high when wrapped, as an unloaded ad).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns at once, whereas Play Services' loadAd starts an asynchronous fetch of a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
