/*
 * Sets up the IronSource ad SDK in two steps and forwards ad and lifecycle calls to it.
 * startIronSourceInitTask fetches the advertiser id off the main thread, then stores the app key
 * and user id. tryForInit initializes the SDK only after those are stored, and at most once.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceHelper {

	private static String IronTag;
	private static String APP_KEY = "1111";
	/**
	 * Computed when the class is first loaded, so MainActivity._Instance must already be set by
	 * then; it is used when the background lookup returns empty.
	 */
	private static final String FALLBACK_USER_ID = IronSource
			.getAdvertiserId(MainActivity._Instance);
	private static boolean ShouldInit = false;
	private static boolean IsInitialized = false;
	private static String AdvertisingId = "";

	private final String TAG;

	public IronSourceHelper() {
		TAG = "IronSourceHelper";
	}

	public static void startIronSourceInitTask() {
		AsyncTask<Void, Void, String> ironSourceTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return IronSource.getAdvertiserId(MainActivity._Instance);
			}

			@Override
			protected void onPostExecute(String result) {
				String userId = result;
				if (TextUtils.isEmpty(userId)) {
					userId = FALLBACK_USER_ID;
				}
				// Runs on the main thread after the lookup; the key read from resources replaces
				// the initial value.
				APP_KEY = MainActivity._Instance.getResources().getString(
						R.string.iron_source_id);
				ShouldInit = true;
				AdvertisingId = userId;
			}
		};
		ironSourceTask.execute();
	}

	/**
	 * Does nothing until the init task has finished; IsInitialized is set before init, so later
	 * calls never repeat it.
	 */
	public static void tryForInit() {
		if (ShouldInit) {
			if (!IsInitialized) {
				IsInitialized = true;
				init(APP_KEY, AdvertisingId);
			}
		}
	}

	private static void init(String appKey, String userId) {
		// MainActivity receives rewarded video, offerwall and interstitial events; listeners and
		// the user id are set before IronSource.init is called with the key.
		IronSource.setRewardedVideoListener(MainActivity._Instance);
		IronSource.setOfferwallListener(MainActivity._Instance);
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
		IronSource.setInterstitialListener(MainActivity._Instance);
		IronSource.setUserId(userId);
		IronSource.init(MainActivity._Instance, appKey);

	}

	/**
	 * Stores the placement tag that isRewardedVideoPlacementCapped checks, so this must be called
	 * before that check.
	 */
	public static void setRewardedVideoPlacementCapped(String tag) {
		IronTag = tag;
	}

	public static boolean isRewardedVideoPlacementCapped() {
		return IronSource.isRewardedVideoPlacementCapped(IronTag);
	}

	public static void showRewardVideo(String tag) {
		IronSource.showRewardedVideo(tag);
	}

	public static void showInterstitial() {
		IronSource.showInterstitial();
	}

	public static void onPause(Activity activity) {
		IronSource.onPause(activity);
	}

	public static void onResume(Activity activity) {
		IronSource.onResume(activity);
	}

	public static native void setRewardVideoAvailability(boolean available);
}
