// Stand-in for Google Mobile Ads (not rebuilt here): a network that has no ad to give.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
