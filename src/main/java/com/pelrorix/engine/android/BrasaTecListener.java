/*
 * Handles engagement replies. If the engagement holds an image message, it is prepared and then
 * shown by BrasaTecPrepareListener. Native code then gets the decision point plus either the JSON
 * body or the status code. Results from a shown message's activity go to ImageResultListener.
 */
package com.pelrorix.engine.android;

import android.content.Intent;

import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.ImageMessage;
import com.brasatec.android.sdk.ImageMessageActivity;
import com.brasatec.android.sdk.listeners.EngageListener;

import org.json.JSONObject;

/**
 * <p> Return response from BrasaTec on engagement request </p>
 *
 */
class BrasaTecListener implements EngageListener<Engagement>
{
    @Override
    public void onCompleted(Engagement engagement) {
        ImageMessage imageMessage = ImageMessage.create(engagement);
        if (imageMessage != null) {
            imageMessage.prepare(new BrasaTecPrepareListener());
        }
        String response = "";
        // On success code stays 0; on failure response stays "", so native code can tell the cases
        // apart.
        int code = 0;
        if (engagement.isSuccessful()) {
            JSONObject json = engagement.getJson();
            response = json.toString();
        } else {
            code = engagement.getStatusCode();
        }
        BrasaTec.onEngagementResponse(engagement.getDecisionPoint(), response, code);	     		
    }
    
    @Override
    public void onError(Throwable e) {
    }
    
	/**
	 * Static entry for the image message activity's result, reached with the result code and data.
	 */
	public static void onActivityResult(int resultCode, Intent data) {
		ImageMessageActivity.handleResult(resultCode, data, new ImageResultListener());
	}
	
}
