/*
 * Turns the intent's action into an answer code and reads the node id, logging both. When
 * MainActivity has no instance, it loads the native library and runs the NdkBundle setup itself.
 */
package com.pelrorix.engine.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the answer from a push notification action; if the app is not running, loads and starts the native code.
 * */

public class NotificationResponseBroadcast extends BroadcastReceiver  {

    int nodeId = 0;
    int answerInt;
    public static int notificationSession = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0.
        nodeId = intent.getIntExtra("nodeId", 0);
        String answer = intent.getAction();
        // A null action gives 2. A non-null action matching neither name leaves answerInt
        // unchanged, which is 0 on a new receiver.
        if(answer != null){
        if(answer.equalsIgnoreCase("clickAc1")){
            answerInt = 0;

        } else if(answer.equalsIgnoreCase("clickAc2")){
            answerInt = 1;

        } }else{
            answerInt = 2;
        }

        Log.d("HoEngine", "Notification answer: NodeId - " + nodeId + ", answer - " + answerInt);

        if(MainActivity._Instance == null){
            Log.d("HoEngine", "App is closed. Loading native library at runtime...");
            // The library is loaded before any NdkBundle native method is called, and
            // EUtils.currentContext is set before the setup runs.
            System.loadLibrary("game");
            EUtils.currentContext = context;
            NdkBundle.initNDK(context);
            NdkBundle.startNDK(context);
        }
    }
}
