/*
 * Robolectric tests for MainActivity and its helpers. Each test launches or builds the activity
 * and acts on it as the system or the engine would. It then checks the native calls recorded by
 * the Engine shadows, or the Android state left behind. The tests cover start-up, pause and
 * resume, keys and volume, deep links, text dialogs, the renderer, screenshots, encrypted saves,
 * local notifications, notification answers, connectivity and rotation. MainActivity keeps fields
 * such as _Instance, firstRun and gamePaused static, so some tests set them before acting.
 */
package com.pelrorix.engine.android;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends Engine {

    /**
     * Builds a VIEW intent for a deep-link URI, the way a tapped link would arrive.
     */
    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void launchHandsTheEngineItsPathsLanguageAndAssets() {
        MainActivity app = launch();
        String pkg = app.getPackageName();
        // Launch must pass the engine several values: the expansion archive path
        // main.1.<package>.obb under the shared obb folder, the language en, the files folder and
        // both asset managers. assertCalled checks membership only, so the order is not tested.
        assertCalled("nativeSetArchivePath " + Environment.getExternalStorageDirectory() + "/Android/obb/" + pkg + "/main.1." + pkg + ".obb",
                "nativeGetDeviceLang en", "nativeFolder " + app.getFilesDir(), "nativeAsset true", "nativeAssetMain true", "nativeInitApp");
    }

    @Test
    public void pauseAndResume() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // setup leaves firstRun true; the resume that follows a pause clears it.
        assertTrue(MainActivity.firstRun);
        calls.clear();
        // Pausing and then losing focus must call nativePause exactly once and set gamePaused. The
        // resume then adds a single nativeResume.
        app.pause().windowFocusChanged(false);
        assertEquals(List.of("nativePause"), calls);
        assertTrue(MainActivity.gamePaused);
        app.resume();
        assertEquals(List.of("nativePause", "nativeResume"), calls);
        assertFalse(MainActivity.gamePaused);
        assertFalse(MainActivity.firstRun);
    }

    @Test
    public void keysReachTheEngineAndVolumeKeysTheMusicStream() {
        MainActivity app = launch();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        calls.clear();
        app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The A key reaches AndroidKey as key code 29 and character 97, with 50 as its third
        // argument.
        assertEquals(List.of("AndroidKey 29 97 50"), calls);
        // Volume up and then down each move STREAM_MUSIC one step, from 5 to 6 and back to 5.
        app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        app.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        calls.clear();
        // An event with repeat count 1 must not reach the engine at all.
        app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void deepLinksWaitForTheEngine() {
        // A link in the launch intent reaches the engine at once. A link sent by newIntent before
        // setEngineInitialized is held and delivered when that method runs. Later links go
        // straight through.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, view("he8://gift/1")).setup();
        assertCalled("nativeHandleDeepLink he8://gift/1");
        app.newIntent(view("he8://gift/2"));
        assertFalse(calls.contains("nativeHandleDeepLink he8://gift/2"));
        MainActivity.setEngineInitialized();
        assertCalled("nativeHandleDeepLink he8://gift/2");
        app.newIntent(view("he8://gift/3"));
        assertCalled("nativeHandleDeepLink he8://gift/3");
    }

    /**
     * Checks the latest dialog's title, types into its text field and presses OK. It then idles
     * the main looper so work posted by the dialog reaches the engine before assertions.
     */
    static AlertDialog confirm(String title, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void textInputAndPetNameDialogs() {
        MainActivity app = launch();
        // With 8 as the first argument, the eleven typed characters come back as their first
        // eight, abcdefgh.
        MainActivity.showTextInputDialog(8, "Name", "abc");
        assertEquals("abc", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        confirm("Name", "abcdefghijk");
        // OpenKeyBoard(1) opens the pet-name dialog. Confirming an empty name sends Lilly to
        // nativeProfileName.
        AndroidRenderer.OpenKeyBoard(1);
        confirm(app.getString(R.string.pet_title), "Rex");
        AndroidRenderer.OpenKeyBoard(1);
        confirm(app.getString(R.string.pet_title), "");
        assertCalled("textInputDone abcdefgh", "nativeProfileName Rex", "nativeProfileName Lilly");
    }

    @Test
    public void infoDialogsShowTheirTitleAndMessage() {
        launch();
        // Types 1 and 2 both show an alert with exactly the given title and message.
        for (int type = 1; type <= 2; type++) {
            new DialogTemplate(type, "Title " + type, "Message " + type);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Title " + type, shadowOf(dialog).getTitle().toString());
            assertEquals("Message " + type, shadowOf(dialog).getMessage().toString());
        }
    }

    static AndroidRenderer renderer(MainActivity app) {
        // Reads the renderer back from the view's private mRenderer field.
        return ReflectionHelpers.getField(app.mGLView, "mRenderer");
    }

    @Test
    public void rendererResizesDrawsAndRestartsOnANewContext() throws Exception {
        MainActivity app = Robolectric.buildActivity(MainActivity.class, view("he8://gift/1")).setup().get();
        AndroidRenderer renderer = renderer(app);
        calls.clear();
        // The second, portrait-shaped size still produces nativeResize 800 480 0, the same as the
        // first.
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        // Runs on another thread and is joined, so the unsynchronised calls list is complete
        // before it is read. This first onSurfaceCreated only calls nativeInit.
        Thread glThread = new Thread(() -> renderer.onSurfaceCreated(null, null));
        glThread.start();
        glThread.join();
        assertEquals(List.of("nativeResize 800 480 0", "nativeResize 800 480 0", "nativeRender", "nativeInit"), calls);
        // A second onSurfaceCreated restarts the app. It stores the launch deep link under the
        // swrwe preference key, finishes this activity and starts MainActivity again.
        renderer.onSurfaceCreated(null, null);
        assertEquals("he8://gift/1", app.prefs.getString("swrwe", null));
        assertTrue(app.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsSavedToPicturesAndScanned() {
        MainActivity app = launch();
        AndroidRenderer renderer = renderer(app);
        // setScreen makes the next frame save a 4 by 2 screenshot. The GL10 proxy answers every GL
        // call with null.
        renderer.onSurfaceChanged(null, 4, 2);
        AndroidRenderer.setScreen();
        renderer.onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null));
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        assertEquals(1, shots.length);
        // The file lands in Pictures, named HE8 plus digits and .png. It is sent to the media
        // scanner, and the screenshot flag is cleared after the save.
        assertTrue(shots[0].getName().matches("HE8\\d+\\.png") && shots[0].length() > 0);
        assertTrue(shadowOf(app.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction()) && Uri.fromFile(shots[0]).equals(i.getData())));
        assertFalse(AndroidRenderer.screenshot);
    }

    @Test
    public void savesAreEncryptedAndReadBack() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // write and ReadFromfile round-trip the text while the file on disk does not hold it in
        // plain form. readRate returns the stored line with a trailing newline, and both readers
        // return null for a missing file.
        writeToFile files = new writeToFile();
        files.write("{\"level\":3}", dir + "/save");
        assertEquals("{\"level\":3}", files.ReadFromfile(dir + "/save"));
        assertFalse(Files.readString(new File(dir, "save").toPath()).contains("level"));
        files.writeRate("5", dir + "/rate");
        assertEquals("5\n", files.readRate(dir + "/rate"));
        assertNull(files.ReadFromfile(dir + "/missing"));
        assertNull(files.readRate(dir + "/missing"));
    }

    @Test
    public void localNotificationOnlyWhileTheGameIsNotRunning() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Intent alarm = new Intent().putExtra("title", "Gems").putExtra("body", "Come back").putExtra("id", 7);
        // With no activity instance, the receiver posts notification 7 with the title and body
        // extras and auto-cancel, and tapping it opens MainActivity.
        MainActivity._Instance = null;
        new NotifivationReceiver().onReceive(context, alarm);
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Gems", shadowOf(notification).getContentTitle().toString());
        assertEquals("Come back", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // While the activity is running and resumed, nothing is posted; after a pause the same
        // alarm posts again.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        new NotifivationReceiver().onReceive(context, alarm);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        app.pause();
        new NotifivationReceiver().onReceive(context, alarm);
        assertNotNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void notificationAnswersLoadTheEngineAndShutdownIsLogged() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity._Instance = null;
        // Each action maps to its index: clickAc1 gives 0, clickAc2 gives 1, and no action gives
        // 2.
        String[] actions = {"clickAc1", "clickAc2", null};
        for (int answer = 0; answer < actions.length; answer++) {
            NotificationResponseBroadcast receiver = new NotificationResponseBroadcast();
            receiver.onReceive(context, new Intent(actions[answer]));
            assertEquals(answer, receiver.answerInt);
        }
        // With no running activity, the receiver loads the engine itself on the application
        // context: files folder, assets and language.
        assertSame(context, EUtils.currentContext);
        assertCalled("nativeFolder " + context.getFilesDir(), "nativeAsset true", "nativeGetDeviceLang en");
        // A shutdown broadcast is logged under the HoEngine tag once the main looper runs.
        context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("HoEngine").stream().anyMatch(log -> log.msg.contains("going to shutDown")));
    }

    @Test
    public void internetStateAndDeviceIp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 7}));
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        launch();
        assertCalled("nativeInternetConnection 1", "nativeSetDeviceIP 10.0.0.7");
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity.updateInternetState();
        assertCalled("nativeInternetConnection 0");
    }

    @Test
    public void rotationLocksToTheConfigurationAndUnlocksAsTheSystemSays() {
        MainActivity app = launch();
        // With auto-rotate on, unlock allows full-sensor rotation and lock keeps the sensor on the
        // configuration's orientation, portrait here. With auto-rotate off, unlock gives LOCKED.
        // In a landscape configuration, lock gives SENSOR_LANDSCAPE.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        MainActivity.unlockRotation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, app.getRequestedOrientation());
        MainActivity.lockRotation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.getRequestedOrientation());
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        MainActivity.unlockRotation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, app.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("land");
        app = launch();
        MainActivity.unlockRotation();
        MainActivity.lockRotation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
    }
}
