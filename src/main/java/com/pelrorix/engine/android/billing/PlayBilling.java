/*
 * Bridges the engine's Billing calls to the Play Store's in-app billing v3 service and reports
 * results to native code. start binds the service, but service is set only in onServiceConnected,
 * so until then getLocalPrices reports empty arrays and purchaseItem reports a failed purchase.
 * getLocalPrices caches SKU details so onActivityResult can add price and currency to a finished
 * purchase, and purchaseItem keeps the item so a failed result can still name it.
 */
package com.pelrorix.engine.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.pelrorix.engine.android.Billing;
import com.pelrorix.engine.android.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <P>Billing through the Play Store's in-app billing service (v3).</P>
 */
class PlayBilling extends Billing implements ServiceConnection {

	private static final int API_VERSION = 3;
	private static final int REQUEST_CODE = 1001;
	private static final String ITEM_TYPE = "inapp";

	private Activity activity;
	private IInAppBillingService service;
	private boolean bound = false;
	private String pendingItem;
	// sku details by product id, with price_amount_micros and price_currency_code
	private final Map<String, JSONObject> details = new HashMap<>();

	@Override
	protected void start(Activity activity) {
		this.activity = activity;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// bindService's answer is kept so destroy unbinds only a binding that was accepted.
		bound = activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	protected void getLocalPrices(String[] ids) {
		List<String> products = new ArrayList<>();
		List<String> prices = new ArrayList<>();
		if (service != null) {
			try {
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(ids)));
				Bundle answer = service.getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE, query);
				ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
				// A response code of 0 means success; any other code, or a missing list, leaves
				// both arrays empty.
				if (answer.getInt("RESPONSE_CODE") == 0 && list != null) {
					for (String item : list) {
						JSONObject sku = new JSONObject(item);
						details.put(sku.getString("productId"), sku);
						// products and prices are filled in step, so entry i of one matches entry
						// i of the other.
						products.add(sku.getString("productId"));
						prices.add(sku.getString("price"));
					}
				}
			} catch (RemoteException | JSONException e) {
				// A parse error stops the loop but keeps the pairs already added, and they are
				// still sent below.
				Log.e(TAG, "getSkuDetails failed", e);
			}
		}
		Log.d(TAG, "Local prices: " + products + " " + prices);
		// Called on every path, with empty arrays when nothing was fetched, so the engine always
		// gets an answer.
		nativeLocalPrices(products.toArray(new String[0]), prices.toArray(new String[0]));
	}

	@Override
	protected void purchaseItem(String id) {
		MainActivity._Instance.willShowActivityPurchase();
		// Stored before the request so that a failure reported from onActivityResult still names
		// the item.
		pendingItem = id;
		if (service != null) {
			try {
				Bundle answer = service.getBuyIntent(API_VERSION, activity.getPackageName(), id, ITEM_TYPE, "");
				PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
				if (answer.getInt("RESPONSE_CODE") == 0 && buyIntent != null) {
					// The store's answer comes back through onActivityResult with REQUEST_CODE.
					activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
					return;
				}
			} catch (RemoteException | IntentSender.SendIntentException e) {
				Log.e(TAG, "getBuyIntent failed", e);
			}
		}
		Log.d(TAG, "Purchase of " + id + " not started");
		nativePurchaseResult(id, false);
	}

	@Override
	protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			// Results with other request codes are left for other handlers.
			return false;
		}
		String purchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK && purchase != null && service != null) {
			try {
				JSONObject json = new JSONObject(purchase);
				String productId = json.getString("productId");
				String token = json.getString("purchaseToken");
				// Each purchase is consumed at once, so every item can be bought again.
				service.consumePurchase(API_VERSION, activity.getPackageName(), token);
				// An item that was never priced falls back to an empty object, so the amount is 0
				// and the currency is empty.
				JSONObject sku = details.getOrDefault(productId, new JSONObject());
				itemPurchasedCallback(productId, sku.optLong("price_amount_micros"), sku.optString("price_currency_code"),
						ITEM_TYPE, token, json.optString("orderId"));
				nativePurchaseResult(productId, true);
				return true;
			} catch (RemoteException | JSONException e) {
				Log.e(TAG, "Purchase result failed", e);
			}
		}
		// Reached on cancel, missing data, no service or an error; it reports the last id passed
		// to purchaseItem and still returns true, since the request code was this class's.
		nativePurchaseResult(pendingItem, false);
		return true;
	}

	@Override
	protected void destroy() {
		if (bound) {
			activity.unbindService(this);
		}
	}

	private static native void nativeLocalPrices(String[] productIds, String[] prices);

	private static native void nativePurchaseResult(String productId, boolean success);
}
