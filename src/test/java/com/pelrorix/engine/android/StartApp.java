package com.pelrorix.engine.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on Robolectric (Android's stand-in here): launches MainActivity as Android does,
 * then pauses, stops and destroys it, printing the app's log. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Robolectric holds Log output in its shadow log; this prints the app's log to standard
        // output.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
        app.create().start().resume().visible().windowFocusChanged(true);
        app.pause().stop().destroy();
    }
}
