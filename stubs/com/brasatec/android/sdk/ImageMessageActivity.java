// Stand-in for the BrasaTec SDK's image message screen: it answers RESULT_OK with the chosen
// action's JSON in the "action" extra, or is cancelled; handleResult reads that answer.
package com.brasatec.android.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageActivity extends Activity {

    public static void handleResult(int resultCode, Intent data, ImageMessageResultListener listener) {
        String action = data == null ? null : data.getStringExtra("action");
        if (resultCode != RESULT_OK || action == null) {
            listener.onCancelled();
            return;
        }
        try {
            listener.onAction(new JSONObject(action));
        } catch (JSONException e) {
            listener.onCancelled();
        }
    }
}
