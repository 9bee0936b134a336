/*
 * Robolectric tests for the analytics and crash-report bridges. Each test launches MainActivity
 * where it needs one and drives a BrasaTec, GameAnalyticsHelper or MainActivity static method. It
 * then checks what reached the SDK objects or, through the Engine shadows, what native callbacks
 * were recorded in calls. Together the tests cover session start and stop, event parameters,
 * currency conversion, engagement answers, image messages, the GameAnalytics keys and the
 * Crashlytics keys set across the activity lifecycle.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.content.Intent;

import com.brasatec.android.sdk.DDNA;
import com.brasatec.android.sdk.Event;
import com.brasatec.android.sdk.ImageMessageActivity;
import com.brasatec.android.sdk.notifications.DDNANotifications;
import com.crashlytics.android.Crashlytics;
import com.gameanalytics.sdk.GameAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends Engine {

    @Test
    public void sessionStartsAndStops() {
        MainActivity app = launch();
        BrasaTec.initialize("client-key", "https://collect.example", "api-key");
        BrasaTec.start("user-1");
        assertTrue(BrasaTec.isStarted());
        assertEquals("user-1", BrasaTec.getUserId());
        // Starting a session registers the running activity for notifications.
        assertSame(app, DDNANotifications.registered);
        BrasaTec.stop();
        assertFalse(BrasaTec.isStarted());
    }

    @Test
    public void eventsAreRecordedWithTheirParameters() throws Exception {
        List<Event> events = DDNA.instance().recordedEvents;
        // The parameter string is parsed as JSON, so level arrives as the integer 3. An empty
        // object gives an event with no parameters.
        BrasaTec.sendEvent("levelUp", "{\"level\":3}");
        Event event = events.get(events.size() - 1);
        assertEquals("levelUp", event.name);
        assertEquals(3, event.params.json.getInt("level"));
        BrasaTec.sendEvent("gameEnded", "{}");
        event = events.get(events.size() - 1);
        assertEquals("gameEnded", event.name);
        assertEquals(0, event.params.json.length());
    }

    @Test
    public void realCurrencyConvertsToMinorUnits() {
        // Amounts become minor units: 4.99 USD gives 499, and 500 JPY stays 500. An unknown
        // currency code gives 0.
        assertEquals(499, BrasaTec.convertRealCurrency(4.99f, "USD"));
        assertEquals(500, BrasaTec.convertRealCurrency(500f, "JPY"));
        assertEquals(0, BrasaTec.convertRealCurrency(1f, "XYZ"));
    }

    @Test
    public void engagementAnswersAndImageMessages() throws Exception {
        MainActivity app = launch();
        BrasaTec.requestEngagement("shop", "{\"level\":3}");
        // Shop, with no answer set, comes back as an empty parameters object with code 0. The 503
        // for offer has no body, so an empty string is joined between two spaces.
        DDNA.instance().setEngagementAnswer("offer", 503, null);
        BrasaTec.requestEngagement("offer", "{}");
        assertCalled("onEngagementResponse shop {\"parameters\":{}} 0", "onEngagementResponse offer  503");
        // An answer carrying an image makes requestEngagement start the image message activity for
        // a result under DDNA_MESSAGE_REQUEST.
        DDNA.instance().setEngagementAnswer("popup", 200, new JSONObject("{image:{url:'sale.png'},parameters:{}}"));
        BrasaTec.requestEngagement("popup", "");
        ShadowActivity.IntentForResult message = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(BrasaTec.DDNA_MESSAGE_REQUEST, message.requestCode);
        assertEquals(ImageMessageActivity.class.getName(), message.intent.getComponent().getClassName());
        // An OK result passes its action extra on as a not-cancelled action. A cancelled result
        // reports true with an empty JSON object.
        shadowOf(app).receiveResult(message.intent, Activity.RESULT_OK, new Intent().putExtra("action", "{\"value\":\"buy\"}"));
        shadowOf(app).receiveResult(message.intent, Activity.RESULT_CANCELED, null);
        assertCalled("onImageMessageAction false {\"value\":\"buy\"}", "onImageMessageAction true {}");
    }

    @Test
    public void gameAnalyticsGetsTheBuildKeysAndBusinessEvents() {
        MainActivity app = launch();
        // Launching gives GameAnalytics a build string plus the game key and secret key from
        // string resources.
        assertEquals("android 1.0.0", GameAnalytics.build);
        assertEquals(app.getString(R.string.game_analytics_game_key), GameAnalytics.gameKey);
        assertEquals(app.getString(R.string.game_analytics_secret_key), GameAnalytics.secretKey);
        // All eight business-event arguments must reach the SDK unchanged and in the same order.
        GameAnalyticsHelper.addBusinessEventWithCurrency("USD", 99, "gems", "gems_100", "shop", "receipt", "google_play", "signature");
        assertEquals(Arrays.asList("USD", 99, "gems", "gems_100", "shop", "receipt", "google_play", "signature"),
                GameAnalytics.businessEvents.get(GameAnalytics.businessEvents.size() - 1));
    }

    @Test
    public void crashKeysFollowTheLifecycle() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The key "Activity state: " holds the name of the last lifecycle callback, updated on
        // resume, pause and destroy.
        assertEquals("onResume", Crashlytics.keys.get("Activity state: "));
        app.pause();
        assertEquals("onPause", Crashlytics.keys.get("Activity state: "));
        app.stop().destroy();
        assertEquals("onDestroy", Crashlytics.keys.get("Activity state: "));
        // Extra crash data goes to Crashlytics as a plain key and value.
        MainActivity.sendCrashlyticsAditionalData("level", "12");
        assertEquals("12", Crashlytics.keys.get("level"));
    }
}
