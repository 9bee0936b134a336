// Stand-in for the IronSource ad network: there are no ads here. It keeps what it is given and,
// once initialised, tells the rewarded-video listener that no video is available.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {

    public static RewardedVideoListener rewardedVideoListener;
    public static OfferwallListener offerwallListener;
    public static InterstitialListener interstitialListener;
    public static String userId;
    public static String appKey;
    public static int initCount;
    public static String cappedPlacementAsked;
    public static final List<String> shown = new ArrayList<>();

    /** No advertising id on this device. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Reports that no video is available at once on the calling thread, unlike the IronSource SDK,
     * which loads ads over the network and reports availability later.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
        initCount++;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        }
    }

    /**
     * Always false here, whatever the placement's cap.
     */
    public static boolean isRewardedVideoPlacementCapped(String placement) {
        cappedPlacementAsked = placement;
        return false;
    }

    public static void showRewardedVideo(String placement) {
        shown.add("rewarded " + placement);
    }

    public static void showInterstitial() {
        shown.add("interstitial");
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
