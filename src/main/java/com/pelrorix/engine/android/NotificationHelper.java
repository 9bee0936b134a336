/*
 * Builds a notification with the logo icon and fixed title and text, but never shows or returns
 * it.
 */
package com.pelrorix.engine.android;

import android.support.v4.app.NotificationCompat;

/**
 * Builds a test notification.
 * */
public class NotificationHelper {

    public void testNot() {

        new NotificationCompat.Builder(MainActivity._Instance)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("My notification")
                .setContentText("Hello World!");

    }
}
