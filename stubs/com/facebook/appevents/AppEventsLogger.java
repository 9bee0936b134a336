// Stand-in for the Facebook SDK's app-events logger: keeps what it is given; nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static Application activatedApp;
    public static final List<String> logged = new ArrayList<>();

    public static void activateApp(Application application) {
        activatedApp = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only records the name, unlike the Facebook SDK, which queues the event for sending.
     */
    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        logged.add("purchase " + amount + " " + currency + " " + parameters);
    }
}
