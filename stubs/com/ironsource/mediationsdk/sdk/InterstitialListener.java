// Stand-in for IronSource's interstitial listener (no interstitials here, so nothing is called back).
package com.ironsource.mediationsdk.sdk;

public interface InterstitialListener {
}
