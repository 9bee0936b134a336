// Stand-in for GameAnalytics (its repository is not reachable here): keeps the build, the keys
// and the business events in memory; nothing is sent.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameAnalytics {

    public static String build;
    public static String gameKey;
    public static String secretKey;
    public static final List<List<Object>> businessEvents = new ArrayList<>();

    public static void configureBuild(String build) {
        GameAnalytics.build = build;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
        GameAnalytics.secretKey = secretKey;
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        businessEvents.add(Arrays.asList(currency, amount, itemType, itemId, cartType, receipt, store, signature));
    }
}
