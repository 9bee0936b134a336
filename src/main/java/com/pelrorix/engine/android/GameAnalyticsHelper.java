/*
 * Static wrapper around GameAnalytics: initialize sets the platform activity, build string and
 * keys, and business events are passed straight through.
 */
package com.pelrorix.engine.android;

import android.util.Log;

import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsHelper {

	public static void initialize() {
		try {
			GAPlatform.initializeWithActivity(MainActivity._Instance);
			GameAnalytics.configureBuild("android 1.0.0");
			// Keys come from string resources; any failure here is only logged, so later calls run
			// on an uninitialised SDK.
			GameAnalytics.initializeWithGameKey(MainActivity._Instance, MainActivity._Instance.getResources().getString(R.string.game_analytics_game_key), MainActivity._Instance.getResources().getString(R.string.game_analytics_secret_key));
		} catch (Exception e) {
			Log.d("HoEngine", "Failed to initialize GameAnalyticsHelper");
		}
	}

	public static void addBusinessEventWithCurrency(String currency,int amount,String itemType,String itemId,String cartType,String receipt,String store,String signature) {
		GameAnalytics.addBusinessEventWithCurrency(currency, amount, itemType, itemId, cartType, receipt, store, signature);
	}

	
}
