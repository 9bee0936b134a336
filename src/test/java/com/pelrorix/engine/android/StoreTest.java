/*
 * Tests the game's Android glue for store, analytics, ads and Play Games by launching MainActivity
 * under Robolectric and checking the calls recorded in the inherited calls list. For billing,
 * PlayStore is registered as the binder behind the com.android.vending InAppBillingService
 * component before launch. buy then plays the store's part by answering the last intent-sender
 * request through onActivityResult. The stubbed SDKs keep their state in static fields, so several
 * tests read sizes or last elements rather than whole lists, and a test that sets a static flag
 * resets it.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.vending.billing.IInAppBillingService;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends Engine {

    // A Play Store that a test binds: prices in micros of USD, buy intents, consumed tokens
    static class PlayStore extends IInAppBillingService.Stub {
        /**
         * Prices are in micros: 990000 is $0.99. An id missing from this map gives null here, and
         * getSkuDetails then throws a NullPointerException while unboxing it.
         */
        final Map<String, Long> micros = Map.of("gems_100", 990000L, "gems_500", 4990000L);
        final List<String> consumed = new ArrayList<>();

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                // gems_500 gives price '$4.99' from 4990000 / 1e6 and price_amount_micros 4990000.
                details.add(String.format("{productId:'%s',price:'$%.2f',price_amount_micros:%d,price_currency_code:'USD'}",
                        id, micros.get(id) / 1e6, micros.get(id)));
            }
            Bundle answer = new Bundle();
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            // The action names the sku. buy finds the request started from this intent through
            // getLastIntentSenderRequest.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Keeps each token so tests can check what was consumed. 0 is the in-app billing API's
            // success code.
            consumed.add(purchaseToken);
            return 0;
        }
    }

    /**
     * JUnit makes a new test instance per test method, so consumed starts empty in each test.
     */
    PlayStore store = new PlayStore();

    MainActivity launchWithStore() {
        // This must run before launch so that the activity's bind to the billing component
        // receives this binder. The stub's asInterface returns it as is because it implements
        // IInAppBillingService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        MainActivity app = launch();
        // These prices are asked for right after launch, so pricesComeAsTheStoreFormatsThem sees
        // their answer as the first call.
        MainActivity.GetLocalPrices(new String[]{"gems_100", "gems_500"});
        return app;
    }

    // buys gems_100 and answers as the store does, bought or cancelled
    ShadowActivity.IntentSenderRequest buy(MainActivity app, boolean bought) {
        MainActivity.PurchaseItem("gems_100");
        // The purchase must have started an intent-sender request. Its requestCode is reused so
        // that the answer reaches the handler that started it.
        ShadowActivity.IntentSenderRequest request = shadowOf(app).getLastIntentSenderRequest();
        Intent answer = new Intent().putExtra("INAPP_PURCHASE_DATA", "{productId:'gems_100',purchaseToken:'token-1',orderId:'GPA.1'}");
        // A cancel carries no data, so only a bought answer has INAPP_PURCHASE_DATA with its token
        // and order id.
        shadowOf(app).callOnActivityResult(request.requestCode, bought ? Activity.RESULT_OK : Activity.RESULT_CANCELED, bought ? answer : null);
        return request;
    }

    @Test
    public void withoutAStoreThereAreNoPricesAndNoPurchase() {
        MainActivity app = launch();
        MainActivity.GetLocalPrices(new String[]{"gems_100"});
        MainActivity.PurchaseItem("gems_100");
        // With no store bound, prices come back as two empty lists and the purchase fails at once
        // without starting a request.
        assertCalled("nativeLocalPrices [] []", "nativePurchaseResult gems_100 false");
        assertNull(shadowOf(app).getLastIntentSenderRequest());
    }

    @Test
    public void pricesComeAsTheStoreFormatsThem() {
        launchWithStore();
        assertCalled("nativeLocalPrices [gems_100, gems_500] [$0.99, $4.99]");
        // a second instance launched while the game runs finishes at once and leaves the game's store and analytics
        BrasaTec.start("user-1");
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        // Not being task root makes this instance look like one opened on top of the running
        // game's task.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create().destroy();
        assertTrue(BrasaTec.isStarted());
        // Clearing first means that only the new price call is checked, and gems_500 alone gives
        // [$4.99].
        calls.clear();
        MainActivity.GetLocalPrices(new String[]{"gems_500"});
        assertCalled("nativeLocalPrices [gems_500] [$4.99]");
    }

    @Test
    public void purchaseConsumesTheItemAndAsksAdjustToVerifyIt() {
        MainActivity app = launchWithStore();
        buy(app, false);
        assertTrue(app.ActivityWillBeShownPaused && !app.ActivityWillBeShownFocus);
        assertCalled("nativePurchaseResult gems_100 false");
        // A cancelled purchase consumes nothing.
        assertTrue(store.consumed.isEmpty());
        calls.clear();
        buy(app, true);
        assertEquals(List.of("nativePurchaseResult gems_100 true"), calls);
        assertEquals(List.of("token-1"), store.consumed);
        // verifications is static and shared across tests, so only its last entry, the sku and
        // token, is checked.
        assertEquals("gems_100 token-1", AdjustPurchase.verifications.get(AdjustPurchase.verifications.size() - 1));
        // A request code that the billing flow did not start is not handled, so this gives false.
        assertFalse(Billing.handleActivityResult(5, Activity.RESULT_OK, null));
    }

    @Test
    public void verifiedPurchasesAreTrackedAsRevenue() {
        MainActivity app = launchWithStore();
        // trackedEvents is static, so counting first lets the test see only new events. With
        // passVerification false the stub answers not verified, and the first buy adds nothing.
        int tracked = Adjust.trackedEvents.size();
        buy(app, true);
        assertEquals(tracked, Adjust.trackedEvents.size());
        AdjustPurchase.passVerification = true;
        buy(app, true);
        AdjustPurchase.passVerification = false;
        // Index tracked is the first event added after the count, from the verified buy. Its 0.99
        // matches gems_100's 990000 micros.
        AdjustEvent revenue = Adjust.trackedEvents.get(tracked);
        assertEquals("ur64u3 0.99 USD {transaction_id=GPA.1, sku=gems_100}", String.format("%s %.2f %s %s",
                revenue.token, revenue.revenue, revenue.currency, revenue.callbackParameters));
    }

    @Test
    public void ironSourceInitialisesOnceAndShowsAds() {
        MainActivity app = launch();
        // AsyncTask work runs inline, and idling the main looper finishes the init task before the
        // asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IronSourceHelper.startIronSourceInitTask();
        shadowOf(Looper.getMainLooper()).idle();
        // Two more tryForInit calls still leave initCount at 1, so a repeated request does not
        // initialise again.
        IronSourceHelper.tryForInit();
        IronSourceHelper.tryForInit();
        assertEquals(1, IronSource.initCount);
        assertEquals(app.getString(R.string.iron_source_id), IronSource.appKey);
        assertEquals("", IronSource.userId);
        // The activity itself is registered as the listener for all three ad kinds.
        assertTrue(IronSource.rewardedVideoListener == app && IronSource.offerwallListener == app && IronSource.interstitialListener == app);
        assertCalled("setRewardVideoAvailability false");
        IronSourceHelper.setRewardedVideoPlacementCapped("shop");
        assertFalse(IronSourceHelper.isRewardedVideoPlacementCapped());
        // The placement given to setRewardedVideoPlacementCapped is the one that
        // isRewardedVideoPlacementCapped later asks IronSource about.
        assertEquals("shop", IronSource.cappedPlacementAsked);
        IronSourceHelper.showRewardVideo("shop");
        IronSourceHelper.showInterstitial();
        // shown is a shared list, so only its last two entries are compared.
        assertEquals(List.of("rewarded shop", "interstitial"), IronSource.shown.subList(IronSource.shown.size() - 2, IronSource.shown.size()));
    }

    @Test
    public void activityResultsReachTheirHandlers() {
        MainActivity app = launchWithStore();
        List<Integer> heard = new ArrayList<>();
        // Records each request code it hears, so the final list shows which results reached the
        // state listeners, and in what order.
        app.addActivityStateListener(new MainActivity.MainActivityOnStateListener() {
            public void onResume(Activity activity) { }
            public void onPause(Activity activity) { }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add(requestCode); }
        });
        ShadowActivity shadow = shadowOf(app);
        // The final heard list shows this request code is 1.
        shadow.callOnActivityResult(BrasaTec.DDNA_MESSAGE_REQUEST, Activity.RESULT_CANCELED, null);
        assertCalled("onImageMessageAction true {}");
        // 69 is the Play Games sign-in request code, as playGamesSignInKeepsTheAccountUntilSignOut
        // checks. An OK result with an account_id sets GooglePlayGames.account.
        shadow.callOnActivityResult(69, Activity.RESULT_OK, new Intent().putExtra("account_id", "g-1"));
        app.googleLeaderboardsLogOutFix = true;
        // With the flag set, 201 and result 10001 keep the account and clear the flag, while 202
        // with the same result clears the account.
        shadow.callOnActivityResult(201, 10001, null);
        assertNotNull(GooglePlayGames.account);
        assertFalse(app.googleLeaderboardsLogOutFix);
        shadow.callOnActivityResult(202, 10001, null);
        assertNull(GooglePlayGames.account);
        // The purchase's request code is missing from heard, so billing results do not reach these
        // listeners.
        buy(app, true);
        assertEquals(List.of(1, 69, 201, 202), heard);
    }

    @Test
    public void playGamesSignInKeepsTheAccountUntilSignOut() {
        MainActivity app = launch();
        GooglePlayGames.init();
        // init starts sign-in as an activity for result. Answering that exact intent routes the
        // result back with request code 69.
        ShadowActivity.IntentForResult signIn = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(69, signIn.requestCode);
        shadowOf(app).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("account_id", "g-2"));
        assertNotNull(GooglePlayGames.account);
        GooglePlayGames.signOut();
        assertNull(GooglePlayGames.account);
    }
}
