package com.pelrorix.engine.android;

import com.brasatec.android.sdk.ImageMessageResultListener;

import org.json.JSONObject;

/**
 * <p>Hands the result of a BrasaTec image message to the engine.</p>
 */
class ImageResultListener implements ImageMessageResultListener {

    @Override
    public void onAction(JSONObject action) {
        BrasaTec.onImageMessageAction(false, action.toString());
    }

    @Override
    public void onCancelled() {
        // Cancel reports true with an empty JSON object, never a null string.
        BrasaTec.onImageMessageAction(true, "{}");
    }
}
