// Stand-in for Google Mobile Ads (not rebuilt here): a network that has no ad to give.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Only build here; the real Builder also takes keywords.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
