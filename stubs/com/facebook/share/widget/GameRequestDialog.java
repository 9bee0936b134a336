// Stand-in for the Facebook SDK's game request dialog: starts the request activity for result with
// the content as extras; a successful answer carries the request's id in the "request_id" extra.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    static final int REQUEST_CODE = 0xfb02;

    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Result(data.getStringExtra("request_id")));
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST");
        intent.putExtra("title", content.title);
        intent.putExtra("message", content.message);
        intent.putExtra("action_type", String.valueOf(content.actionType));
        intent.putExtra("object_id", content.objectId);
        intent.putExtra("recipients", String.valueOf(content.recipients));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
