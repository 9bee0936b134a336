// Stand-in for the BrasaTec SDK's push registration: keeps the context that registered.
package com.brasatec.android.sdk.notifications;

import android.content.Context;

public class DDNANotifications {

    public static Context registered;

    public static void register(Context context) {
        registered = context;
    }
}
