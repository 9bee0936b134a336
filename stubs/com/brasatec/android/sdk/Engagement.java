// Stand-in for the BrasaTec SDK's engagement: a request at a decision point and the server's answer.
package com.brasatec.android.sdk;

import org.json.JSONObject;

public class Engagement {

    private final String decisionPoint;
    private int statusCode;
    private JSONObject json;

    public Engagement(String decisionPoint) {
        this.decisionPoint = decisionPoint;
    }

    public Engagement(String decisionPoint, String flavour, Params params) {
        this(decisionPoint);
    }

    void setResponse(int statusCode, JSONObject json) {
        this.statusCode = statusCode;
        this.json = json;
    }

    public String getDecisionPoint() {
        return decisionPoint;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getJson() {
        return json;
    }
}
