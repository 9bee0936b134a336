// Stand-in for the BrasaTec SDK's event and engagement parameters: the JSON object as given.
package com.brasatec.android.sdk;

import org.json.JSONObject;

public class Params {

    public final JSONObject json;

    public Params(JSONObject json) {
        this.json = json;
    }
}
