// Stand-in for the BrasaTec SDK's product helper: converts a real-currency amount to the
// currency's minor units, as java.util.Currency gives its fraction digits; 0 for an unknown code.
package com.brasatec.android.sdk;

import java.util.Currency;

public class Product {

    public static int convertCurrency(DDNA ddna, String code, float value) {
        try {
            int digits = Currency.getInstance(code).getDefaultFractionDigits();
            return Math.round(value * (float) Math.pow(10, digits));
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
