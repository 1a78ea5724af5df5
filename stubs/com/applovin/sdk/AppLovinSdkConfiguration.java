// Stand-in for AppLovin MAX (not rebuilt here): a network that has no ad to give.
package com.applovin.sdk;

/**
 * Empty here; the real one has getCountryCode.
 */
public interface AppLovinSdkConfiguration {
}
