/*
 * Stand-in for Google Mobile Ads' AdView, which is not served here: an ad service is not rebuilt.
 * The banner keeps its place in the layout as a plain strip and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service is asked: the strip stays as the layout draws it. */
    public void loadAd(AdRequest adRequest) {
    }
}
