// Stand-in for AppLovin MAX (not rebuilt here): a network that has no ad to give.
// Every load fails for want of an ad, the ad is never ready and every show fails; the listener
// hears each on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails here; the SDK may load an ad and call onAdLoaded.
     */
    public void loadAd() {
        main.post(() -> {
            Log.i("AppLovinSdk", "Interstitial " + adUnitId + " failed to load: no fill");
            listener.onAdLoadFailed(adUnitId, new MaxError() {
            });
        });
    }

    /**
     * Fixed false, unlike the SDK.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
        main.post(() -> listener.onAdDisplayFailed(null, new MaxError() {
        }));
    }
}
