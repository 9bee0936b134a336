/*
 * Hands native code the device-specific values it uses. initNDK sends an expansion archive path
 * and a two-letter language code, and startNDK sends the app's internal files directory and its
 * AssetManager. NotificationResponseBroadcast calls initNDK and then startNDK after loading the
 * native library.
 */
package com.pelrorix.engine.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * Passes the expansion file path, files folder, assets and device language to the native code.
 * */
public class NdkBundle {

    public static void initNDK(Context mContext) {
        nativeSetArchivePath(getExpansionFile(mContext));
        setNativeLocalLanguage();
    }

    public static void startNDK(Context mContext) {
        nativeFolder(mContext.getApplicationContext().getFilesDir().toString());
        nativeAsset(mContext.getResources().getAssets());
    }

    private native static void nativeAsset(AssetManager amgr);

    private native static void nativeFolder(String patches);

    public native static void nativeSetArchivePath(String path);

    private native static void nativeGetDeviceLang(String lang);

    /**
     * Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. For
     * example, versionCode 12 and package a.b give .../Android/obb/a.b/main.12.a.b.obb. It returns
     * null if the package lookup throws.
     */
    private static String getExpansionFile(Context mContext) {
        String packageName = mContext.getApplicationContext().getPackageName();
        String strMainPath = null;

        try {
            int mainVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            File root = Environment.getExternalStorageDirectory();

            File expPath = new File(root.toString() + EXP_PATH
                    + packageName);

            strMainPath = expPath + File.separator + "main." + mainVersion
                    + "." + packageName + ".obb";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMainPath;
    }

    /**
     * Starts and ends with a slash because it is concatenated directly between the storage root
     * and the package name.
     */
    private final static String EXP_PATH = "/Android/obb/";

    private static void setNativeLocalLanguage() {

        Locale backLang = Resources.getSystem().getConfiguration().locale;

        // Keeps the first two characters of the system locale string; for example, en_US gives en.
        String lang = backLang.toString().substring(0, 2);
        Log.d("HoEngine", "Language of the device is: " + lang);

        if (lang.equals(null)) {
            lang = "en";
        }
        Log.d("HoEngine", "Language of the device is: " + lang);
        nativeGetDeviceLang(lang);
    }
}
