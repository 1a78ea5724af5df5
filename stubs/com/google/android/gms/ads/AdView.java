// Stand-in for Google Mobile Ads (not rebuilt here): a network that has no ad to give.
// The banner is a plain view that the layout inflates; every load fails for want of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always fails with an empty LoadAdError, while the real AdView requests a banner.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("Ads", "Banner failed to load: no fill");
            adListener.onAdFailedToLoad(new LoadAdError());
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
