// Stand-in for the Facebook SDK's graph requests: there is no Graph API here. A request is kept and
// answered at once with the JSON a test's own call set for its method and path, else with an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public static final List<String> sent = new ArrayList<>();
    private static final Map<String, JSONObject> answers = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static void setAnswer(HttpMethod httpMethod, String graphPath, JSONObject answer) {
        answers.put(httpMethod + " " + graphPath, answer);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the calling thread before returning, and returns nothing, unlike the Facebook
     * SDK, which sends the request over the network, returns a GraphRequestAsyncTask and runs the
     * callback later.
     */
    public void executeAsync() {
        String request = httpMethod + " " + graphPath;
        sent.add(request);
        JSONObject answer = answers.get(request);
        GraphResponse response = answer != null ? new GraphResponse(answer, null)
                : new GraphResponse(null, new FacebookRequestError(-1, "No answer for " + request));
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        for (GraphRequest request : requests) {
            request.executeAsync();
        }
    }
}
