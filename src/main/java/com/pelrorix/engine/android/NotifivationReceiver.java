package com.pelrorix.engine.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * This class is used to call push notification into the status bar
 * */
public class NotifivationReceiver extends BroadcastReceiver {
    private Context context;

    @Override

    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The extras are kept in static EUtils fields that startNotification reads. A missing "id"
        // gives id 0.
        EUtils.Title = intent.getStringExtra("title");
        EUtils.Body = intent.getStringExtra("body");
        EUtils.NotificationID = intent.getIntExtra("id", 0);

        startNotification(context);
    }

    public void startNotification(Context context) {

        String packageName = context.getApplicationContext().getPackageName();

        // Posts only when there is no activity or the game is paused, so nothing shows while the
        // game is in the foreground.
        if(MainActivity._Instance == null || MainActivity.gamePaused) {

            // An empty body means no notification is posted.
            if(EUtils.Body.length() != 0) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                //Launch intent
                Intent mIntent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
                // pending intent, which opens MainActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builderOld = new NotificationCompat.Builder(context);

                //The icon of the notification appearing in the status bar
                builderOld.setSmallIcon(R.drawable.noticon);
                //The main icon, appeaing inside the notification bar
                builderOld.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                //What happens when clicking notification
                builderOld.setContentIntent(pendingIntent);
                //Auto cancel notification, when opened by user
                builderOld.setAutoCancel(true);
                //Weather notification should propagate to smartwatch or any other devices
                builderOld.setLocalOnly(true);
                //Title of the notification appearing inside the bar
                builderOld.setContentTitle(EUtils.Title);
                builderOld.setContentText(EUtils.Body);
                //Show the full notification on the lock screen
                builderOld.setVisibility(Notification.VISIBILITY_PUBLIC);
                Notification notification = builderOld.build();

                // Posting again with the same id replaces the earlier notification instead of
                // adding another.
                notificationManager.notify(EUtils.NotificationID, notification);

            }
        }
    }
}
