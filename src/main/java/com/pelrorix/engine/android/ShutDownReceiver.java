package com.pelrorix.engine.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This clas is used to check if the device goes to shutdown
 * */

public class ShutDownReceiver extends BroadcastReceiver {
    public ShutDownReceiver() {}
    /**
     * Only logs the shutdown; it saves nothing and tells no other code.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
            Log.e("HoEngine", "Your device is going to shutDown");
    }
}
