// Stand-in for IronSource's offerwall listener (no offerwall here, so nothing is called back).
package com.ironsource.mediationsdk.sdk;

public interface OfferwallListener {
}
