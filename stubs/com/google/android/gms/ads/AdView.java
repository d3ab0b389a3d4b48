// Stand-in for Google's mobile ads SDK (an ad service, not rebuilt here): an empty banner that
// layouts can hold, so that the app runs without the service.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the SDK's AdView, this view has only the attribute constructor and reads no ad size or ad
 * unit ID from layout attributes.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stand-in: no ad is fetched or shown. */
    public void loadAd(AdRequest request) {
    }
}
