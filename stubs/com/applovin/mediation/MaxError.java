// Stand-in for AppLovin MAX (not rebuilt here): a network that has no ad to give.
package com.applovin.mediation;

/**
 * Empty here; the real MaxError has getCode and getMessage.
 */
public interface MaxError {
}
