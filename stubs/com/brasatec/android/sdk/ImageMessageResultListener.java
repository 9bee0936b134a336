// Stand-in for the BrasaTec SDK's image message result listener.
package com.brasatec.android.sdk;

import org.json.JSONObject;

public interface ImageMessageResultListener {
    void onAction(JSONObject action);

    void onCancelled();
}
