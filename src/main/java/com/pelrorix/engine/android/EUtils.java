/*
 * Static helpers that read device, display and network state and pass some of it to native code.
 * rotationState, getScreenSize, setDeviceIP and restartApp go through MainActivity._Instance, so
 * it must be set before they are called. currentContext and the notification fields are plain
 * shared statics with no logic here.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * Device and app helpers shared by the bridges, and the notification being shown.
 */
public class EUtils {

    public static Context currentContext;
    public static String Title;
    public static String Body;
    public static int NotificationID;

    // True when the system's auto-rotate setting is on
    public static boolean rotationState() {
        return Settings.System.getInt(MainActivity._Instance.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    // The current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // rotations of a device whose natural orientation is portrait, in turning order
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        // Decides whether the display's natural orientation is landscape: at rotation 0 or 180 a
        // wide screen means yes, and at 90 or 270 a tall one does; a square screen counts as not
        // wide.
        boolean naturalLandscape = (rotation % 2 == 0) == (dm.widthPixels > dm.heightPixels);
        // Shifting by one maps a landscape-natural device onto the portrait table; for example,
        // rotation 1 with a tall screen gives index (1+1)%4 = 2, reverse portrait, while rotation
        // 1 with a wide screen gives 1, landscape.
        return orientations[(rotation + (naturalLandscape ? 1 : 0)) % 4];
    }

    public static String getDeviceName() {
        // The case-sensitive prefix test keeps the maker from appearing twice: MODEL "Acme X1"
        // with MANUFACTURER "Acme" gives "Acme X1", and MODEL "X1" also gives "Acme X1".
        return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }

    // The code name of the running Android version, such as "MARSHMALLOW"
    public static String checkAndroidVersion() {
        String[] letterNames = {"M", "MARSHMALLOW", "N", "NOUGAT", "O", "OREO", "P", "PIE"};
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // Takes the first VERSION_CODES constant equal to SDK_INT; if two share that
                // value, the name returned depends on getFields order, which Java does not fix. M
                // to P get their long names, and any other match is returned as the field name.
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    for (int i = 0; i < letterNames.length; i += 2) {
                        if (letterNames[i].equals(field.getName())) return letterNames[i + 1];
                    }
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // not a version constant
            }
        }
        // Reached when no constant equals SDK_INT, as on a release newer than the Build class
        // knows.
        return "UNKNOWN";
    }

    // The screen-layout size class (Configuration.SCREENLAYOUT_SIZE_*)
    public static int getScreenSize() {
        return MainActivity._Instance.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Hands the device's IP address to the engine
    public static void setDeviceIP() {
        WifiManager wifi = (WifiManager) MainActivity._Instance.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Only the Wi-Fi IPv4 address is read; formatIpAddress turns its int into dotted-decimal
        // text.
        nativeSetDeviceIP(Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress()));
    }

    public static void restartApp() {
        MainActivity._Instance.restartApp();
    }

    private static native void nativeSetDeviceIP(String ip);
}
