// Stand-in for GameAnalytics' platform hook (its repository is not reachable here): keeps the activity.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {

    public static Activity activity;

    public static void initializeWithActivity(Activity activity) {
        GAPlatform.activity = activity;
    }
}
