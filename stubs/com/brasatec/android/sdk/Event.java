// Stand-in for the BrasaTec SDK's analytics event: a name and its parameters, kept as given.
package com.brasatec.android.sdk;

import org.json.JSONObject;

public class Event {

    public final String name;
    public final Params params;

    public Event(String name) {
        this(name, new Params(new JSONObject()));
    }

    public Event(String name, Params params) {
        this.name = name;
        this.params = params;
    }
}
