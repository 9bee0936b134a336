package com.pelrorix.engine.android.billing;

import com.pelrorix.engine.android.Billing;

/**
 * <P>Gives the billing object of the store this build is for.</P>
 */
public class BillingFactory {

	public static Billing newObject() {
		return new PlayBilling();
	}
}
