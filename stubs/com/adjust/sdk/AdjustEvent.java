// Stand-in for Adjust's event: its token, revenue and callback parameters, kept as given.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    public final String token;
    public double revenue;
    public String currency;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
