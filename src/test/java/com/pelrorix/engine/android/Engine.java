/*
 * Shared base for the Robolectric tests. Shadows replace the native and callback methods of the
 * app's bridge classes. Each replaced method records its call as one line of space-separated text
 * in the static calls list. Tests launch MainActivity through launch, then compare calls exactly
 * or check it by membership with assertCalled. Because calls is static and shared, it is cleared
 * before every test.
 */
package com.pelrorix.engine.android;

import android.content.res.AssetManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;

/**
 * The engine as the app sees it: shadows of the bridges' natives (listed in robolectric.properties)
 * keep each call, as "name arg arg...", in calls. The tests extend it.
 */
public abstract class Engine {

    /**
     * Static, so the static shadow methods can append to it. ArrayList is unsynchronised, so a
     * test that records from another thread must join that thread before reading.
     */
    public static final List<String> calls = new ArrayList<>();

    @Before
    public void clearCalls() {
        calls.clear();
    }

    static MainActivity launch() {
        // setup runs create, start and resume, so the native calls made at start-up are already
        // recorded when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void call(Object... parts) {
        // Each part becomes text through String.valueOf, so null prints as null and booleans as
        // true or false. An Object[] part prints as [a, b], as in setFriends [1, 3]. Parts are
        // joined by single spaces, so an empty string leaves two spaces, as in
        // onEngagementResponse offer  503.
        calls.add(Stream.of(parts).map(p -> p instanceof Object[] ? Arrays.toString((Object[]) p) : String.valueOf(p))
                .collect(Collectors.joining(" ")));
    }

    static void assertCalled(String... expected) {
        // Checks membership only: order, extra calls and repeat counts are not tested.
        for (String call : expected) {
            assertTrue(call + " not in " + calls, calls.contains(call));
        }
    }

    static String[] ids(Object[] items) {
        // Turns friend or request arrays into arrays of their ids so call can print them. A null
        // array stays null. Any element that is not FacebookData is cast to GameRequest.
        return items == null ? null : Stream.of(items).map(i -> i instanceof FacebookData ? ((FacebookData) i).id
                : ((GameRequest) i).id).toArray(String[]::new);
    }

    @Implements(MainActivity.class)
    public static class MainActivityNatives extends ShadowActivity {
        @Implementation protected void nativeInitApp() { call("nativeInitApp"); }
        @Implementation protected void nativeAssetMain(AssetManager am) { call("nativeAssetMain", am != null); }
        @Implementation protected void nativePause() { call("nativePause"); }
        @Implementation protected void nativeResume() { call("nativeResume"); }
        @Implementation protected void nativeInternetConnection(int has) { call("nativeInternetConnection", has); }
        @Implementation protected void nativeProfileName(String name) { call("nativeProfileName", name); }
        @Implementation protected void textInputDone(String text) { call("textInputDone", text); }
        /**
         * AndroidKey and nativeHandleDeepLink are static in MainActivity, so their shadows must be
         * static too.
         */
        @Implementation protected static void AndroidKey(int key, int unicode, int allow) { call("AndroidKey", key, unicode, allow); }
        @Implementation protected static void nativeHandleDeepLink(String uri) { call("nativeHandleDeepLink", uri); }
    }

    @Implements(NdkBundle.class)
    public static class NdkBundleNatives {
        @Implementation protected static void nativeAsset(AssetManager am) { call("nativeAsset", am != null); }
        @Implementation protected static void nativeFolder(String folder) { call("nativeFolder", folder); }
        @Implementation protected static void nativeSetArchivePath(String path) { call("nativeSetArchivePath", path); }
        @Implementation protected static void nativeGetDeviceLang(String lang) { call("nativeGetDeviceLang", lang); }
    }

    @Implements(AndroidRenderer.class)
    public static class RendererNatives {
        @Implementation protected static void nativeInit() { call("nativeInit"); }
        @Implementation protected static void nativeResize(int w, int h, int orientation) { call("nativeResize", w, h, orientation); }
        @Implementation protected static void nativeRender() { call("nativeRender"); }
    }

    @Implements(EUtils.class)
    public static class EUtilsNatives {
        @Implementation protected static void nativeSetDeviceIP(String ip) { call("nativeSetDeviceIP", ip); }
    }

    @Implements(BrasaTec.class)
    public static class BrasaTecNatives {
        @Implementation protected static void onEngagementResponse(String dp, String json, int code) { call("onEngagementResponse", dp, json, code); }
        @Implementation protected static void onImageMessageAction(Boolean cancelled, String json) { call("onImageMessageAction", cancelled, json); }
    }

    @Implements(IronSourceHelper.class)
    public static class IronSourceNatives {
        @Implementation protected static void setRewardVideoAvailability(boolean available) { call("setRewardVideoAvailability", available); }
    }

    /**
     * The billing class is named by string rather than by class literal.
     */
    @Implements(className = "com.pelrorix.engine.android.billing.PlayBilling")
    public static class BillingNatives {
        @Implementation protected static void nativeLocalPrices(String[] ids, String[] prices) { call("nativeLocalPrices", ids, prices); }
        @Implementation protected static void nativePurchaseResult(String id, boolean success) { call("nativePurchaseResult", id, success); }
    }

    @Implements(FacebookHelper.class)
    public static class FacebookHelperNatives {
        @Implementation protected static void executeCallback(int id) { call("executeCallback", id); }
        @Implementation protected static void setAttributes(int id, String key, String value) { call("setAttributes", id, key, value); }
        /**
         * Friend and request arrays are logged by their ids only, in array order.
         */
        @Implementation protected static void setFriends(FacebookData[] friends) { call("setFriends", ids(friends)); }
        @Implementation protected static void setGetGameRequests(GameRequest[] requests) { call("setGetGameRequests", ids(requests)); }
    }

    @Implements(KFacebookAndroid.class)
    public static class KFacebookNatives {
        @Implementation protected static void onLoginResponse(boolean ok, String user, String token) { call("onLoginResponse", ok, user, token); }
        @Implementation protected static void onSelfInfoResponse(boolean ok, String info) { call("onSelfInfoResponse", ok, info); }
        @Implementation protected static void onFriendsInfoResponse(boolean ok, String info) { call("onFriendsInfoResponse", ok, info); }
        @Implementation protected static void onGameRequestFireResponse(boolean ok, int type, String id) { call("onGameRequestFireResponse", ok, type, id); }
        @Implementation protected static void onGameRequestsResponse(boolean ok, String requests) { call("onGameRequestsResponse", ok, requests); }
        @Implementation protected static void onGameRequestDeleteResponse(boolean ok, String id) { call("onGameRequestDeleteResponse", ok, id); }
        @Implementation protected static void onInviteFriendsResponse(boolean ok) { call("onInviteFriendsResponse", ok); }
    }
}
