package com.brasatec.android.sdk;

/**
 * BroadcastReceiver action Strings used by the DDNA SDK.
 */
public final class Actions {

    /**
     * Every action string is this package name plus a suffix, so FORGET_ME is
     * "com.brasatec.android.sdk.FORGET_ME".
     */
    private static final String PREFIX = "com.brasatec.android.sdk.";
    
    /**
     * Tells DDNA to forget the player.
     * 
     * @see android.content.Intent
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     * @see android.app.PendingIntent#getBroadcast(android.content.Context, int, android.content.Intent, int)
     */
    public static final String FORGET_ME = PREFIX + "FORGET_ME";
    
    /**
     * <p>Inner constructor to prevent instantiation.</p>
     */
    private Actions() {}
}
