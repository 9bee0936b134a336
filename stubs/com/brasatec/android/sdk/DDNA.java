// Stand-in for the BrasaTec analytics and engagement SDK (not served by any registry): keeps the
// session and the recorded events in memory; an engagement is answered as by a server with no
// campaign unless a test's own call set the answer for its decision point. Nothing touches a network.
package com.brasatec.android.sdk;

import android.app.Application;

import com.brasatec.android.sdk.listeners.EngageListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDNA {

    private static DDNA instance;

    public final List<Event> recordedEvents = new ArrayList<>();
    private final Map<String, Engagement> answers = new HashMap<>();
    private final Settings settings = new Settings();
    private final Configuration configuration;
    private String userId;
    private boolean started;

    private DDNA(Configuration configuration) {
        this.configuration = configuration;
    }

    public static void initialise(Configuration configuration) {
        instance = new DDNA(configuration);
    }

    public static DDNA instance() {
        if (instance == null) {
            instance = new DDNA(null);
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public void startSdk(String userId) {
        this.userId = userId;
        started = true;
    }

    public void stopSdk() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public String getUserId() {
        return userId;
    }

    public void recordEvent(Event event) {
        recordedEvents.add(event);
    }

    /** Sets the answer the engagement server gives for a decision point. */
    public void setEngagementAnswer(String decisionPoint, int statusCode, JSONObject json) {
        Engagement answer = new Engagement(decisionPoint);
        answer.setResponse(statusCode, json);
        answers.put(decisionPoint, answer);
    }

    public <E extends Engagement> void requestEngagement(E engagement, EngageListener<E> listener) {
        Engagement answer = answers.get(engagement.getDecisionPoint());
        if (answer == null) {
            engagement.setResponse(200, new JSONObject(Map.of("parameters", new JSONObject())));
        } else {
            engagement.setResponse(answer.getStatusCode(), answer.getJson());
        }
        listener.onCompleted(engagement);
    }

    public static class Configuration {
        final Application application;
        final String clientKey, serverUrl, apiKey;
        String clientVersion;

        public Configuration(Application application, String clientKey, String serverUrl, String apiKey) {
            this.application = application;
            this.clientKey = clientKey;
            this.serverUrl = serverUrl;
            this.apiKey = apiKey;
        }

        public Configuration clientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }
    }

    public static class Settings {
        boolean onInitSendGameStartedEvent = true;

        public void setOnInitSendGameStartedEvent(boolean send) {
            onInitSendGameStartedEvent = send;
        }
    }
}
