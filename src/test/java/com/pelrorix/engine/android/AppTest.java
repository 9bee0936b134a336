package com.pelrorix.engine.android;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.pelrorix.engine.android.Engine.assertCalled;
import static com.pelrorix.engine.android.Engine.calls;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void clear() {
        calls.clear();
    }

    @Test
    public void launchHandsTheEngineItsPathsLanguageAndAssets() {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        String pkg = app.getPackageName();
        assertCalled("nativeSetArchivePath " + Environment.getExternalStorageDirectory() + "/Android/obb/" + pkg + "/main.1." + pkg + ".obb",
                "nativeGetDeviceLang en", "nativeFolder " + app.getFilesDir(), "nativeAsset true", "nativeAssetMain true", "nativeInitApp");
    }
}
