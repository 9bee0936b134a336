/*
 * Static bridge from the engine to the DDNA SDK. initialize must run first: it configures the SDK
 * with the application, keys and client version, turns off the automatic game-started event and
 * registers for notifications. start and stop control the SDK session. Events and engagement
 * requests take their parameters as JSON text. Engagement replies come back through
 * BrasaTecListener and reach native code via onEngagementResponse.
 */
package com.pelrorix.engine.android;

import com.brasatec.android.sdk.DDNA;
import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.Event;
import com.brasatec.android.sdk.Params;
import com.brasatec.android.sdk.Product;
import com.brasatec.android.sdk.notifications.DDNANotifications;

import org.json.JSONException;
import org.json.JSONObject;

// Bridge between the engine and the BrasaTec SDK
public class BrasaTec {
	/**
	 * Request code used when an image message is shown, so its activity result can be recognised.
	 */
	public final static int DDNA_MESSAGE_REQUEST = 1;

	public static void initialize(String clientKey, String serverURL,String apiKey) {
		DDNA.initialise(new DDNA.Configuration(MainActivity._Instance.getApplication(), clientKey, serverURL, apiKey)
		.clientVersion("1.5.23"));
		DDNA.instance().getSettings().setOnInitSendGameStartedEvent(false);

		// Registers for push notifications
		DDNANotifications.register(MainActivity._Instance);
	}
	public static void start(String string) {
		DDNA.instance().startSdk(string);
	}
	public static void stop() {
		DDNA.instance().stopSdk();
	}

	// Records an event; parameters are given as a JSON string
	public static void sendEvent(String eventName, String eventParam) {
		Event event = null;
		try {
			// Length above 2 skips null, "" and "{}", e.g. "{}" has length 2 and yields an event
			// without parameters. If the JSON cannot be parsed, the error is printed and event is
			// still null when it is recorded.
			if (eventParam != null && eventParam.length() > 2) {
				event = new Event(eventName, new Params(new JSONObject(eventParam)));
			} else {
				event = new Event(eventName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DDNA.instance().recordEvent(event);
	}

	public static boolean isStarted() {
		return DDNA.instance().isStarted();
	}
	
	public static void requestEngagement(String decisionPoint, String engageParam) {
		Engagement engage = null;
		try {
			if (engageParam != null && engageParam.length() > 2) {
				// Same length rule as sendEvent; null is passed as the middle argument, and engage
				// stays null on bad JSON.
				engage = new Engagement(decisionPoint, null, new Params(new JSONObject(engageParam)));
			}
			else {
				engage = new Engagement(decisionPoint);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DDNA.instance().requestEngagement(engage, new BrasaTecListener());
	}
	
	public static int convertRealCurrency(float realCurrencyAmount, String currencyCode)
	{
		// Delegates to Product.convertCurrency with the SDK instance and returns its int result.
		return Product.convertCurrency(DDNA.instance(), currencyCode, realCurrencyAmount);
	}
	
	public static String getUserId() {
		return DDNA.instance().getUserId();
	}

	// Passes an engagement response to native code
	public static native void onEngagementResponse(String decisionPoint, String json, int code);
	
	// Passes the result of an image message action to native code
	public static native void onImageMessageAction(Boolean cancelled, String analyticsJSON);
}
