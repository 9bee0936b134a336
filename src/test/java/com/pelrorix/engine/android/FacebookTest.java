/*
 * Robolectric tests for the two Facebook bridges, FacebookHelper and KFacebookAndroid. Each test
 * starts signed out and makes a call that either opens a Facebook activity for a result or sends a
 * Graph request. It then plays the answer back and checks the callbacks recorded in calls. Graph
 * answers are set per method and path through graph; activity answers are replayed through answer.
 * The number in setAttributes and executeCallback lines differs by operation: login 0, profile 2,
 * invitable friends 4, sent request 6, ask request 7, delete 8.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest extends Engine {

    MainActivity app;
    ShadowActivity.IntentForResult request;

    // each launch is a new process on a device: no token, no dialog, nothing initialised
    @Before
    public void launchSignedOut() {
        AccessToken.setCurrentAccessToken(null);
        FacebookHelper.requestDialog = null;
        // These static fields are private, so they are reset by reflection.
        ReflectionHelpers.setStaticField(KFacebookAndroid.class, "_IsInitialized", false);
        ReflectionHelpers.setStaticField(KFacebookAndroid.class, "_RequestsDialog", null);
        app = launch();
        // Cleared after launch so start-up natives stay out of each test's exact lists.
        calls.clear();
    }

    Intent started() {
        // Returns null when no activity was started, and keeps the request so answer can reuse it.
        request = shadowOf(app).getNextStartedActivityForResult();
        return request == null ? null : request.intent;
    }

    void answer(int resultCode, String extra, String value) {
        // Requires an earlier started call, because it replays with that request's code. The
        // single extra carries the answer.
        shadowOf(app).callOnActivityResult(request.requestCode, resultCode, new Intent().putExtra(extra, value));
    }

    static void graph(HttpMethod method, String path, String json) throws Exception {
        // A null JSON answer is used below to make the request fail.
        GraphRequest.setAnswer(method, path, json == null ? null : new JSONObject(json));
    }

    @Test
    public void loginPausesTheGameAndReportsSuccess() {
        // login pauses the engine, sets ActivityWillBeShownPaused and asks for five permissions; a
        // token answer reports executeCallback 0. A second login while holding a token starts
        // nothing, and logout leaves an empty token.
        FacebookHelper.login();
        assertEquals(List.of("public_profile", "email", "user_friends", "user_location", "user_birthday"),
                started().getStringArrayListExtra("permissions"));
        assertEquals(List.of("nativePause"), calls);
        assertTrue(app.ActivityWillBeShownPaused);
        answer(Activity.RESULT_OK, "access_token", "token-1");
        assertCalled("executeCallback 0");
        FacebookHelper.login();
        assertNull(started());
        FacebookHelper.logout();
        assertEquals("", FacebookHelper.getAccessToken());
    }

    @Test
    public void profileAttributesReachTheEngine() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "42"));
        graph(HttpMethod.GET, "me", "{picture:{data:{url:'http://pic/42'}},last_name:'Lee',first_name:'Ann',id:'42',gender:'female',"
                + "age_range:{min:18,max:21},location:{location:{country:'Spain',city:'Madrid'}},email:'ann@example.com'}");
        FacebookHelper.getInfo();
        // Profile fields go to setAttributes 2 in a fixed order. age_range becomes min-max
        // (18-21), location gives the country and later the city, and the missing birthday is sent
        // as an empty value. executeCallback 2 comes last.
        assertEquals(List.of("setAttributes 2 imageUrl http://pic/42", "setAttributes 2 last_name Lee", "setAttributes 2 first_name Ann",
                "setAttributes 2 id 42", "setAttributes 2 gender female", "setAttributes 2 age_range 18-21", "setAttributes 2 location Spain",
                "setAttributes 2 email ann@example.com", "setAttributes 2 birthday ", "setAttributes 2 city Madrid", "executeCallback 2"), calls);
    }

    @Test
    public void onlyCompleteFriendsReachTheEngine() throws Exception {
        String picture = "picture:{data:{url:'http://pic'}}";
        // Friend 2 has no first_name and is dropped, so the first call sends ids 1 and 3. The
        // second list holds only that friend, so no setFriends call is made at all.
        graph(HttpMethod.GET, "/me/friends?limit=100", "{data:[{id:'1',name:'Ann Lee',first_name:'Ann'," + picture + "},"
                + "{id:'2',name:'Bo'," + picture + "},{id:'3',name:'Cy Ray',first_name:'Cy'," + picture + "}]}");
        FacebookHelper.getFriends();
        graph(HttpMethod.GET, "/me/friends?limit=100", "{data:[{id:'2',name:'Bo'," + picture + "}]}");
        FacebookHelper.getFriends();
        assertEquals(List.of("setFriends [1, 3]"), calls);
    }

    @Test
    public void gameRequestsLeaveOutIncompleteAndDuplicatedOnes() throws Exception {
        String path = "/me/apprequests?fields=action_type,from,to,created_time&limit=100";
        String from = "from:{name:'Ann',id:'1'},to:{name:'Bo',id:'2'},action_type:'send'";
        // Only r1 is complete. r2 lacks created_time, r4 lacks from and r5 lacks to, while r3
        // repeats r1's sender, receiver and action. All four of those get a DELETE, and an empty
        // list is reported as null.
        graph(HttpMethod.GET, path, "{data:[{id:'r1',created_time:'t1'," + from + "},{id:'r2'," + from + "},{id:'r3',created_time:'t3'," + from + "},"
                + "{id:'r4',created_time:'t4',to:{name:'Bo',id:'2'}},{id:'r5',created_time:'t5',from:{name:'Ann',id:'1'}}]}");
        FacebookHelper.getGameRequests("");
        assertCalled("setGetGameRequests [r1]");
        assertTrue(GraphRequest.sent.containsAll(List.of("DELETE r2", "DELETE r3", "DELETE r4", "DELETE r5")));
        graph(HttpMethod.GET, path, "{data:[]}");
        FacebookHelper.getGameRequests("");
        assertCalled("setGetGameRequests null");
    }

    @Test
    public void deleteReportsCompletionOrTheErrorCode() throws Exception {
        // r9 has an answer and reports completed 0. r404 has none and reports -1. Each is followed
        // by executeCallback 8.
        graph(HttpMethod.DELETE, "r9", "{success:true}");
        FacebookHelper.deleteGameRequest("r9");
        FacebookHelper.deleteGameRequest("r404");
        assertEquals(List.of("setAttributes 8 completed 0", "executeCallback 8", "setAttributes 8 completed -1", "executeCallback 8"), calls);
    }

    @Test
    public void requestDialogsReportSentCancelledAndFailed() {
        FacebookHelper.setVectorRecipients("11,22");
        FacebookHelper.setGameRequestTitle("Gift");
        // The dialog gets the comma list split into recipients, the action type, the object id,
        // the title and the message. An OK answer with request_id reports 1, a cancel reports 0,
        // and an OK answer carrying an error extra reports -1.
        FacebookHelper.sendGameRequest("Take this");
        Intent dialog = started();
        assertEquals("SEND [11, 22] YOUR_FB_OBJECT_ID Gift Take this", String.join(" ", dialog.getStringExtra("action_type"),
                dialog.getStringExtra("recipients"), dialog.getStringExtra("object_id"), dialog.getStringExtra("title"), dialog.getStringExtra("message")));
        answer(Activity.RESULT_OK, "request_id", "req-1");
        answer(Activity.RESULT_CANCELED, "none", "");
        answer(Activity.RESULT_OK, "error", "network");
        FacebookHelper.setVectorAskRecipients("33");
        FacebookHelper.askFofGameRequests("Lives please");
        assertEquals("ASKFOR [33]", started().getStringExtra("action_type") + " " + request.intent.getStringExtra("recipients"));
        answer(Activity.RESULT_OK, "request_id", "req-2");
        // Cancelling the invitable-friends dialog reports completed 0 under 4.
        FacebookHelper.getFbInvitableFriends();
        started();
        answer(Activity.RESULT_CANCELED, "none", "");
        assertEquals(List.of("setAttributes 6 completed 1", "executeCallback 6", "setAttributes 6 completed 0", "executeCallback 6",
                "setAttributes 6 completed -1", "executeCallback 6", "setAttributes 7 completed 1", "executeCallback 7",
                "setAttributes 4 completed 0", "executeCallback 4"), calls);
    }

    @Test
    public void appEventsReachTheLogger() {
        // activateFacebookEvents hands the application to AppEventsLogger. A purchase of 499 is
        // logged as 4.99, so the amount is divided by 100, with the content type and id as
        // parameters.
        FacebookHelper.activateFacebookEvents();
        assertSame(app.getApplication(), AppEventsLogger.activatedApp);
        FacebookHelper.customEvent("levelUp");
        FacebookHelper.logPurchaseAnalyticsEvent(499f, "USD", "Gems", "gems_100");
        List<String> logged = AppEventsLogger.logged;
        assertEquals("levelUp", logged.get(logged.size() - 2));
        String purchase = logged.get(logged.size() - 1);
        assertTrue(purchase, purchase.startsWith("purchase 4.99 USD ")
                && purchase.contains("fb_content_type=Gems") && purchase.contains("fb_content_id=gems_100"));
    }

    @Test
    public void kFacebookLoginAnswersOnceThroughTheActivity() {
        // initialize is called twice. Login answers through the activity result with ok, user id
        // and token (true 42 token-2); a cancel gives false null null.
        KFacebookAndroid.initialize();
        KFacebookAndroid.initialize();
        KFacebookAndroid.login(new String[]{"email"});
        assertEquals(List.of("email"), started().getStringArrayListExtra("permissions"));
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-2").putExtra("user_id", "42"));
        assertEquals("token-2", KFacebookAndroid.getAccessToken());
        KFacebookAndroid.login(new String[]{"email"});
        answer(Activity.RESULT_CANCELED, "none", "");
        assertEquals(List.of("onLoginResponse true 42 token-2", "onLoginResponse false null null"), calls);
        KFacebookAndroid.logout();
        assertEquals("", KFacebookAndroid.getAccessToken());
    }

    @Test
    public void kFacebookGraphAnswersOrFails() throws Exception {
        String requests = "/me/apprequests?fields=action_type,from,to,created_time,message&limit=100";
        // Each answered Graph call reports true with JSON: the whole object for me, the data array
        // for friends, the whole object for app requests and the id for a delete. Unanswered calls
        // report false and null.
        graph(HttpMethod.GET, "me", "{id:'42'}");
        graph(HttpMethod.GET, "me/friends", "{data:[{id:'7'}]}");
        graph(HttpMethod.GET, requests, "{data:[]}");
        graph(HttpMethod.DELETE, "r1", "{success:true}");
        KFacebookAndroid.requestSelfInfo("id");
        KFacebookAndroid.requestFriendsInfo("id");
        KFacebookAndroid.requestGameRequests();
        KFacebookAndroid.deleteGameRequest("r1");
        graph(HttpMethod.GET, "me", null);
        graph(HttpMethod.GET, "me/friends", null);
        graph(HttpMethod.GET, requests, null);
        KFacebookAndroid.requestSelfInfo("id");
        KFacebookAndroid.requestFriendsInfo("id");
        KFacebookAndroid.requestGameRequests();
        KFacebookAndroid.deleteGameRequest("r404");
        assertEquals(List.of("onSelfInfoResponse true {\"id\":\"42\"}", "onFriendsInfoResponse true [{\"id\":\"7\"}]",
                "onGameRequestsResponse true {\"data\":[]}", "onGameRequestDeleteResponse true r1", "onSelfInfoResponse false null",
                "onFriendsInfoResponse false null", "onGameRequestsResponse false null", "onGameRequestDeleteResponse false null"), calls);
    }

    @Test
    public void kFacebookDialogsAndEvents() {
        KFacebookAndroid.initialize();
        // Type 1 opens an ASKFOR dialog. The answer reports the request id, and a cancel reports
        // the text cancel with the same type 1.
        KFacebookAndroid.fireNewGameRequest(1, "Lives", "Send lives", new String[]{"5"}, "object-1");
        assertEquals("ASKFOR", started().getStringExtra("action_type"));
        answer(Activity.RESULT_OK, "request_id", "req-3");
        answer(Activity.RESULT_CANCELED, "none", "");
        KFacebookAndroid.requestInviteFriends();
        started();
        answer(Activity.RESULT_OK, "request_id", "req-4");
        answer(Activity.RESULT_CANCELED, "none", "");
        assertEquals(List.of("onGameRequestFireResponse true 1 req-3", "onGameRequestFireResponse false 1 cancel",
                "onInviteFriendsResponse true", "onInviteFriendsResponse false"), calls);
        // KFacebookAndroid events go to the same AppEventsLogger record as FacebookHelper's.
        KFacebookAndroid.fireAnalyticsEvent("win");
        KFacebookAndroid.fireAnalyticsPurchaseEvent(0.99f, "EUR", "gems_100", "inapp");
        List<String> logged = AppEventsLogger.logged;
        assertEquals("win", logged.get(logged.size() - 2));
        // The purchase entry carries the currency and the product id as fb_content_id.
        assertTrue(logged.get(logged.size() - 1).contains(" EUR ") && logged.get(logged.size() - 1).contains("fb_content_id=gems_100"));
    }
}
