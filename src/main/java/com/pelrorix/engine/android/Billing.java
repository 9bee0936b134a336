package com.pelrorix.engine.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.pelrorix.engine.android.billing.BillingFactory;

/**
 * <P>This class is the base class for all billing operations</P>
 * <P>TAG: Tag used in android log for all billing operations.</P>
 * <P>_Instance: The single static instance of the billing object.</P>
 *
 */
public abstract class Billing implements OnADJPVerificationFinished {
	/**
	 * <P> Tag used in android log for all billing operations.</P>
	 */
	protected static final String TAG = "HoEngine BILLING";
	/**
	 * <P> The single static instance of the billing object.</P>
	 */
	protected static Billing _Instance = null;

	/**
	 * <P>Initializes the billing object with the type provided by BillingFactory.</P>
	 */
	public static void initializeBilling() {
		// Must run before any other static method here, since they all call through _Instance.
		_Instance = BillingFactory.newObject();
	}

	/**
	 * <p>Passes in an android.app.Activity to the billing object during onStart().</P>
	 * @param activity    (android.app.Activity) The starting activity.
	 */
	public static void onStart(Activity activity) {
		_Instance.start(activity);
	}

	/**
	 * <p>Requests a purchase of the given product.</P>
	 * @param itemId    (String) The identification for the item requested.
	 */
	public static void requestItemPurchase(String itemId) {
		_Instance.purchaseItem(itemId);
	}

	/**
	 * <p>Requests local prices for the given products.</P>
	 * @param inApps    (String[]) An array containing the product identifiers.
	 */
	public static void requestLocalPrices(String[] inApps) {
		_Instance.getLocalPrices(inApps);
	}

	/**
	 * <p>Passes an activity result to the billing object.</p>
	 *
	 * @param requestCode  (int) The request code passed in the onActivityResult call.
	 * @param resultCode   (int) The result code passed in the onActivityResult call.
	 * @param data         (Intent) The Intent object passed in the onActivityResult call
	 * @return             (boolean) True if Billing has handled this result
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return _Instance.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>Destroys the billing object and releases the instance.</p>
	 */
	public static void handleDestroy() {
		_Instance.destroy();
		// After this, the static methods throw NullPointerException until initializeBilling runs
		// again.
		_Instance = null;
	}

	/**
	 * <p>Stores the purchase data for revenue tracking and starts Adjust purchase verification.</p>
	 *
	 * <p>The price is given in micro units of the currency.</p>
	 *
	 * <p>ISO 4217 currency code for price.</p>
	 *
	 */
	protected void itemPurchasedCallback(String productId, long priceMicros, String currencyCode, String itemType, String purchaseToken, String purchaseOrderNo) {
		// Price to float 
		float priceFloat = (float)(priceMicros/1E06);
		// Micros divided by one million, e.g. 1990000 gives 1.99. A float keeps about seven
		// significant digits.
		Log.d(TAG, "Item purchased callback in Billing.java for "+productId+" PriceFloat "+priceFloat);
		
		// Stored before verification starts because onVerificationFinished reads these fields.
		// Only one purchase is kept, so a later purchase replaces them before an earlier callback
		// arrives.
		_LastProductId = productId;
		_LastPriceFloat = priceFloat;
		_LastOrderId = purchaseOrderNo;
		_LastCurrencyCode = currencyCode;
		
		// Facebook
		if ("globalAppStore".equals("development")) {
			Log.d(TAG,"Simulated DEV Facebook purchase reporting price:"+priceFloat+" cur:"+currencyCode+" SKU:"+productId+" type:"+itemType);	
		}

		// Adjust verification. Calls back onVerificationFinished.
		AdjustPurchase.verifyPurchase(productId, purchaseToken, "", this);
	}

	/**
	 * <p>
	 * Callback interface. Called when the purchase verification has finished.
	 *
	 * @param info Object that contains all information supplied regarding purchase verification
	 */
	@Override
	public void onVerificationFinished(final ADJPVerificationInfo info) {
		// Any state other than passed logs an error and tracks no revenue.
		if(info.getVerificationState() != ADJPVerificationState.ADJPVerificationStatePassed) {
			Log.e(TAG, "Adjust purchase verification failed!");
		} else {
			AdjustEvent rev_event = new AdjustEvent("ur64u3");
			// If a setter throws, the event is still tracked with whatever was set before the
			// exception.
			try {
				rev_event.setRevenue(_LastPriceFloat, _LastCurrencyCode);
				rev_event.addCallbackParameter("transaction_id", _LastOrderId);
				rev_event.addCallbackParameter("sku", _LastProductId);
			} catch (Exception e) {
				Log.d(TAG, "Adjust revenue tracking exception");
				e.printStackTrace();
			}
			Adjust.trackEvent(rev_event);
		}
	}

	/**
	 * <P>Method called with the activity during onStart()</P>
	 * @param activity (android.app.Activity) The starting activity
	 */
	protected abstract void start(Activity activity);

	/**
	 * <P>Starts the purchase of an item.</P>
	 * @param id (String) Item name
	 */
	protected abstract void purchaseItem(String id);

	/**
	 * <P>Gets the local prices of the given items.</P>
	 * @param id (String[])	Array of product identifiers.
	 */
	protected abstract void getLocalPrices(String[] id);

	/**
	 * <P> Handles an activity result for the billing object.</P>
	 * @param requestCode (int)	The request code passed in the onActivityResult call.
	 * @param resultCode (int) The result code passed in the onActivityResult call.
	 * @param data (Intent data)	The Intent object passed in the onActivityResult call.
	 * @return (Boolean) True if Billing has handled this result.
	 */
	protected abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Releases the resources of the billing object.
	 */
	protected abstract void destroy();
	
	// Adjust / Purchase verification variables
	private String _LastOrderId = "";
	/**
	 * Until a purchase arrives, revenue would be 0 with an empty currency code.
	 */
	private float _LastPriceFloat = 0f;
	private String _LastCurrencyCode = "";
	private String _LastProductId = "";	
}
