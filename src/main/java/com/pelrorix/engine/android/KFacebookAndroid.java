/*
 * Bridges the Facebook Android SDK to the game's native code. Each public static method starts an
 * SDK action: login, a Graph API query, a game-request dialog or an app-event log. Its outcome
 * comes back through one of the native on...Response methods, usually as a success flag plus a
 * JSON or id string. Login and dialog results reach their callbacks only through the shared
 * CallbackManager, which initialize creates and feeds by registering a MainActivity listener that
 * forwards onActivityResult. Graph requests run with executeAsync, so their callbacks fire after
 * the calling method has returned.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONObject;

public class KFacebookAndroid { // Java Facebook class
    private static final String TAG = "KFacebookAndroidJ";

    private  static CallbackManager _CallbackManager = null;
    /**
     * Shared by fireNewGameRequest and requestInviteFriends, and created on first use from
     * MainActivity._Instance.
     */
    private  static GameRequestDialog _RequestsDialog = null;
    /**
     * Guards initialize so the CallbackManager, the activity listener and the login callback are
     * each set up only once.
     */
    private  static Boolean _IsInitialized = false;

    public static void initialize() {
        if (!_IsInitialized) {
            _CallbackManager = CallbackManager.Factory.create();
            _IsInitialized = true;

            // onResume and onPause do nothing; the listener exists so activity results reach the
            // CallbackManager, without which login and dialog callbacks would never fire.
            MainActivity._Instance.addActivityStateListener(new MainActivity.MainActivityOnStateListener() {

                @Override
                public void onResume(Activity mainActivity) {
                }

                @Override
                public void onPause(Activity mainActivity) {
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    KFacebookAndroid.onActivityResult(requestCode, resultCode, data);
                }
            } );

            // Runs after _CallbackManager is assigned, because the login callback is registered
            // against it.
            initializeLoginCallback();
        }
    }

    /**
     * Only opens the login UI; the result arrives later through the callback set in
     * initializeLoginCallback, by way of onActivityResult.
     */
    public static void login(String[] permissions) {
        Log.i(TAG, "Login start");
        LoginManager.getInstance().logInWithReadPermissions(
                MainActivity._Instance,
                Arrays.asList(permissions)
        );
    }

    public static void logout() {
        Log.i(TAG, "Logging out");
        LoginManager.getInstance().logOut();
    }

    public static void requestSelfInfo(String fields) {
        Log.i(TAG, "Requesting self info");
        // Uses the current token as it is at call time; the "fields" parameter set below selects
        // which profile fields the response contains.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            // If object is null, toString throws, and the catch reports failure
                            // with null data instead of crashing in the callback.
                            onSelfInfoResponse(response.getError() == null,object.toString());
                        } catch (Exception e) {
                            onSelfInfoResponse(false,null);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void requestFriendsInfo(String fields) {
        Log.i(TAG, "Requesting friends info");
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray objects,
                            GraphResponse response)
                {
                    try {
                        // The log line is inside the try as well, so a null array fails here first
                        // and is reported as failure with null.
                        Log.i(TAG, "Requesting friends completed: " + objects.toString());
                        onFriendsInfoResponse(response.getError() == null, objects.toString());
                    } catch (Exception e) {
                        onFriendsInfoResponse(false,null);
                    }

                }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void requestGameRequests() {
        // A raw GET on the user's app requests, capped at 100, with the wanted fields written into
        // the path, so no parameter Bundle is needed.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/apprequests?fields=action_type,from,to,created_time,message&limit=100",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                     public void onCompleted(GraphResponse response) {
                         try {
                             // A null JSON object throws here and is reported as failure with null
                             // data.
                             String jsonStr = response.getJSONObject().toString();
                             Log.d(TAG, "Got game requests " + jsonStr);
                             onGameRequestsResponse(response.getError() == null, jsonStr);
                         } catch (Exception e) {
                             onGameRequestsResponse(false,null);
                         }
                     }
                });

        request.executeAsync();
    }

    /**
     * requestId is used directly as the Graph path, so the DELETE targets that request object. It
     * is final so the callback can echo it back on success.
     */
    public static void deleteGameRequest(final String requestId) {
        Log.d(TAG, "Deleting game request " + requestId);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                requestId,
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            Log.d(TAG, "Error while deleting game request " + response.getError().getErrorMessage());
                            onGameRequestDeleteResponse(false, null);
                        } else {
                            Log.d(TAG, "Game request deleted " + requestId);
                            onGameRequestDeleteResponse(true, requestId);
                        }
                    }
                });

        request.executeAsync();
    }

    /**
     * The same actionType is passed back in every result callback so native code can tell which
     * kind of request finished.
     */
    public static void fireNewGameRequest(final int actionType, String title, String message, String[] recipients, String productId) {
        if (_RequestsDialog == null) {
            _RequestsDialog = new GameRequestDialog(MainActivity._Instance);
        }

        // actionType 1 selects ASKFOR and any other value selects SEND; for example, both 0 and 2
        // send.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setActionType(actionType == 1 ? GameRequestContent.ActionType.ASKFOR : GameRequestContent.ActionType.SEND)
                .setObjectId(productId)
                .setRecipients(Arrays.asList(recipients))
                .build();

        // The callback is registered on every call, before show, so the result of this dialog goes
        // to this call's actionType.
        _RequestsDialog.registerCallback(_CallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        Log.d(TAG, "Game request send " + id);
                        onGameRequestFireResponse(true, actionType, id);
                    }

                    public void onCancel() {
                        Log.d(TAG, "Game request canceled");
                        // A cancel reports the literal id "cancel" while an error reports null, so
                        // native code can tell the two failures apart.
                        onGameRequestFireResponse(false, actionType, "cancel");
                    }

                    public void onError(FacebookException error) {
                        Log.d(TAG, "Game request error " + error.getMessage());
                        onGameRequestFireResponse(false, actionType, null);
                    }

                });

        _RequestsDialog.show(content);
    }

    /**
     * Shows the shared request dialog with only a fixed title and message, with no recipients or
     * object id, and reduces every outcome to a single success flag.
     */
    public static void requestInviteFriends() {
        if (_RequestsDialog == null) {
            _RequestsDialog = new GameRequestDialog(MainActivity._Instance);
        }

        _RequestsDialog.registerCallback(_CallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        Log.d(TAG, "Successfully invited friends: " + id);
                        onInviteFriendsResponse(true);
                    }

                    public void onCancel() {
                        Log.d(TAG, "Invite friends canceled");
                        onInviteFriendsResponse(false);
                    }

                    public void onError(FacebookException error) {
                        Log.d(TAG, "Invite friends error " + error.getMessage());
                        onInviteFriendsResponse(false);
                    }
                });

        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Invite friends")
                .setMessage("Invite friends")
                .build();

        _RequestsDialog.show(content);
    }

    public static void fireAnalyticsEvent(String name) {
        // A new logger is created from the activity context on each call.
        AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity._Instance);
        logger.logEvent(name);
    }

    /**
     * The currency code is sent as a parameter and also, through Currency.getInstance, as the
     * purchase currency.
     */
    public static void fireAnalyticsPurchaseEvent(float price, String currency, String productId, String productType) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity._Instance);
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency",currency);
        parameters.putString("fb_content_type",productType);
        parameters.putString("fb_content_id",productId);
        try {
            // Currency.getInstance throws for an unknown code; the catch only logs, so in that
            // case no purchase event is sent.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), parameters);
        } catch (Exception e) {
            Log.i(TAG, "Error sending facebook purchase event");
        }
    }

    /**
     * Called only from initialize, after _CallbackManager exists, and so registered once.
     */
    private static void initializeLoginCallback()
    {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(_CallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i(TAG, "Login->onSuccess INFO:" + loginResult.getAccessToken());
                        Log.i(TAG, "Access token received");
                        // Success passes the user id and token string from the login's
                        // AccessToken; a cancel and an error both send false with two nulls.
                        onLoginResponse(true, loginResult.getAccessToken().getUserId(),loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "Login->onCancel");
                        onLoginResponse(false, null, null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i(TAG, "Login->onError");
                        onLoginResponse(false, null, null);
                    }

                });
    }

    /**
     * Public as well as called by the activity listener. If it runs before initialize, it
     * initializes first, then lets the CallbackManager dispatch the result to the login or dialog
     * callback.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!_IsInitialized) {
            KFacebookAndroid.initialize();
        }
        if (_CallbackManager != null) {
            _CallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Returns an empty string rather than null when there is no current token.
        return accessToken!= null ? accessToken.getToken() : "";
    }

    /**
     * Implemented in native code through JNI. Each reports a success flag, and most failure paths
     * pass null for their data.
     */
    public static native void onLoginResponse(boolean success, String userId, String accessToken);
    public static native void onSelfInfoResponse(boolean success, String selfInfo);
    public static native void onFriendsInfoResponse(boolean success, String friendsInfo);
    public static native void onGameRequestFireResponse(boolean success, int actionType, String requestId);
    public static native void onGameRequestsResponse(boolean success, String gameRequests);
    public static native void onGameRequestDeleteResponse(boolean success, String requestId);
    public static native void onInviteFriendsResponse(boolean success);
}
