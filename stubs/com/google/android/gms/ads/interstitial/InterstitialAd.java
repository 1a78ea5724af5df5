// Stand-in for Google Mobile Ads (not rebuilt here): a network that has no ad to give.
// No interstitial is ever loaded: every load fails through the callback, on the main thread.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /**
     * Always fails for want of an ad; the real call requests one from the network.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("Ads", "Interstitial " + adUnitId + " failed to load: no fill");
            callback.onAdFailedToLoad(new LoadAdError());
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
