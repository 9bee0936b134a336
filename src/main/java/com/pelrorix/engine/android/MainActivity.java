/*
 * Hosts a native game engine inside a GL surface view and passes Android lifecycle, window focus,
 * key, deep-link and activity-result events to it and to helper classes such as Billing and
 * GooglePlayGames. The static _Instance field lets static methods reach the running activity, so
 * onCreate must run before any of them. The static gamePaused flag is shared by onPause, onResume
 * and onWindowFocusChanged so that nativePause and nativeResume alternate. willShowActivity and
 * willShowActivityPurchase set one-shot flags that stop the next focus loss or pause from pausing
 * the engine. Deep links that arrive before setEngineInitialized are stored and replayed, and an
 * instance that is not the task root finishes at once and skips teardown.
 */
package com.pelrorix.engine.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.brasatec.android.sdk.DDNA;
import com.facebook.CallbackManager;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * Implements the ad-mediation listener interfaces. The rewarded-video availability callback at the
 * end of the class forwards its value to IronSourceHelper.
 */
public class MainActivity extends Activity implements RewardedVideoListener, OfferwallListener, InterstitialListener {

    static {
        // Runs once, when the class is loaded, so the "game" native library is present before any
        // native method below is called; without it those calls would throw UnsatisfiedLinkError.
        System.loadLibrary("game");
        response = "";
        runOnce = false;
    }

    /**
     * Stays false until setEngineInitialized runs. onNewIntent reads it to decide whether a deep
     * link is handled now or stored in deepLinkData for later.
     */
    private boolean engineInitialized = false;
    public GLSurfaceView mGLView;
    public CallbackManager fbCallbackManager = CallbackManager.Factory.create();
    /**
     * One-shot flags set by willShowActivity and willShowActivityPurchase. onWindowFocusChanged
     * clears the Focus flag after each focus loss and onPause clears the Paused flag, so each one
     * skips at most one engine pause.
     */
    public boolean ActivityWillBeShownFocus = false;
    public boolean ActivityWillBeShownPaused = false;
    /**
     * Set in onCreate only by the task-root instance. Static helpers such as setEngineInitialized,
     * lockRotation and showTextInputDialog use it directly, so they need onCreate to have run
     * first.
     */
    public static MainActivity _Instance = null;
    public static final String GAME_NAME = "HE8";
    public static boolean isActivityVisible = false;
    /**
     * True between a nativePause and the matching nativeResume. All three lifecycle handlers check
     * it, so the engine gets one pause and one resume per transition even when onPause and a focus
     * loss both happen.
     */
    public static boolean gamePaused = false;
    /**
     * When onResume finds this true, it relaunches the app in a new process through
     * restoreOpenGLContext.
     */
    public static boolean contextLost = false;
    private static int antim = 0;
    public static String TAG = "HoEngine";
    /**
     * Recomputed on every onResume from the "firstrun" preference.
     */
    public static boolean firstRun = false;
    public static String response;
    /**
     * unlockScreenOrientation acts only while this is true and then clears it, so the orientation
     * is unlocked at most once per time it is set.
     */
    static boolean runOnce;
    private AudioManager audio;
    public Bundle bundle;
    public boolean unlock;
    int prevOrientation;
    private SensorManager sensorManager;
    final String blockCharacterSet = "!@#$%^&*()_+}{|':?><~`<>/-\u00a3\u20ac\u00a5\u00f7=.,;\u00a2[]";

    public static void PurchaseItem(String sku) {
        Billing.requestItemPurchase(sku);
    }

    public static void GetLocalPrices(String[] array) {
        SystemClock.sleep(5);
        Billing.requestLocalPrices(array);
    }

    /**
     * Runs before onCreate, so billing is set up even for the dummy instance that onCreate
     * finishes straight away.
     */
    public MainActivity() {
        // a second instance (finished at once as a dummy) keeps the running game's billing
        if (Billing._Instance == null) {
            Billing.initializeBilling();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that is not the task root becomes a dummy. It finishes without any setup, and
        // onDestroy sees isDummyActivity and skips the teardown that would stop the running game.
        if (!isTaskRoot()) {
            isDummyActivity = true;
            finish();
        } else {

            // Builds Crashlytics with the core kit enabled and adds the NDK kit, so crashes in the
            // native library are reported as well as Java ones.
            Crashlytics crashlyticsKit = new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder().disabled(false).build())
                    .build();

            // Initialize Crashlytics.
            Fabric.with(this, crashlyticsKit, new CrashlyticsNdk());

            // requestWindowFeature must be called before setContentView, which happens inside
            // init() further down; calling it later throws an exception.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            bundle = savedInstanceState;

            // Makes the first focus gain after creation skip autoRotate in onWindowFocusChanged,
            // so the lock applied by lockRotation below stays in place.
            isSplashShown = true;
            // initialize NDK Bundle
            NdkBundle.initNDK(this);

            // Must be assigned before onResume runs, because onResume reads the "firstrun" flag
            // from it without a null check.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            setTheme(R.style.AppTheme_Main);

            // Records the requested orientation before lockRotation changes it;
            // onWindowFocusChanged can later restore this value.
            prevOrientation = getRequestedOrientation();
            _Instance = this;
            // If init() throws, restartApp starts a fresh MainActivity and finishes this one
            // instead of leaving a half-built activity on screen.
            try {
                init();
            } catch (Exception e) {
                restartApp();
            }
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            GameAnalyticsHelper.initialize();
            Billing.onStart(this);

            // A deep link in the launching intent is passed straight to the native handler here.
            // Later links arrive through onNewIntent.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                processDeepLink(uri.toString());
            }

            if (!isTaskRoot()) {
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    restartApp();
                    return;
                }
            }

            // Locks to sensor portrait or sensor landscape, whichever the current configuration
            // is, so the device can flip 180 degrees but not switch between portrait and
            // landscape.
            lockRotation();

            Crashlytics.setString("Activity state: ", "onCreate");
            isActivityVisible = true;
        }
    }

    /**
     * Returns the display rotation from 0 to 3, shifted down by one when the rotation and the
     * pixel size disagree, which happens on devices whose natural orientation is landscape. For
     * example, ROTATION_0 with 1280x800 pixels returns 3 (0 wraps to 3), and ROTATION_90 with
     * 800x1280 returns 0.
     */
    public int getOrientation() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotationScreen = display.getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wPix = dm.widthPixels;
        int hPix = dm.heightPixels;
        if ((((rotationScreen == Surface.ROTATION_0) || (rotationScreen == Surface.ROTATION_180)) && (wPix > hPix)) || (((rotationScreen == Surface.ROTATION_90) || (rotationScreen == Surface.ROTATION_270)) && (wPix < hPix))) {
            if (--rotationScreen < 0)
                rotationScreen = 3;
        }
        return rotationScreen;
    }

    @Override
    public void onLowMemory() {
        Log.d("HoEngine", "The Game is going to be killed soon and Splash started is set to false now");
    }

    @Override
    public void onNewIntent(Intent myIntent) {
        super.onNewIntent(myIntent);
        Log.d("HoEngine", "onNewIntent MainActivity");
        if (Intent.ACTION_VIEW.equals(myIntent.getAction()) && myIntent.getData() != null) {
            Uri uri = myIntent.getData();
            // The engine cannot take the link yet, so it is stored. setEngineInitialized replays
            // it and then clears it.
            if (!engineInitialized) {
                _Instance.deepLinkData = uri.toString();
            } else {
                processDeepLink(uri.toString());
            }
        }
    }

    /**
     * Starts a new MainActivity before finishing this one, so the task keeps an activity and the
     * app does not close.
     */
    public void restartApp() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Schedules the activity to start again through AlarmManager 1 ms from now and then exits the
     * process. The relaunch gets a new process, a new native library state and a new GL context.
     * FLAG_CANCEL_CURRENT replaces any pending intent still waiting under the same request id.
     */
    public void restoreOpenGLContext() {
        Log.d("HoEngine", "restoreOpenGLContext");

        Intent mStartActivity = new Intent(this, MainActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() +1, mPendingIntent);
        finish();
        System.exit(0);
    }

    /**
     * Only reads and logs the memory the system reports as available, in whole megabytes. For
     * example, 536870912 bytes becomes 536870912 / 1024 / 1024 = 512.
     */
    public void FreeMemmory() {
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.availMem;
        Log.d("HoEngine", "memmory: " + (totalMemory / 1024 / 1024));
    }

    /**
     * Creates the GL view and makes it the content, then gives the native side the AssetManager
     * before nativeInitApp, so the engine can read packaged assets while it initializes. If the
     * asset handoff throws, the exception is only printed and start-up goes on.
     */
    public void init() {
        mGLView = new DemoGLSurfaceView(this);
        setContentView(mGLView);
        try {
            AssetManager am = getResources().getAssets();
            nativeAssetMain(am);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // automatic overlays hiding
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The bars have come back (the fullscreen bit is clear), so the sticky
                    // immersive flags are applied again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
        hideSystemUI();
        initCrashlytics();
        // Init game engine
        nativeInitApp();
        if ("globalAppStore".toLowerCase().contains("iran")) {
            GooglePlayGames.init();
        }
    }

    private Handler mHandler = new Handler();
    SharedPreferences prefs = null;

    // shared so that the focus requested on resume is the one abandoned on pause
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Focus changes are ignored. The listener exists so requestAudioFocus and
        // releaseAudioFocus pass the same object, which abandonAudioFocus needs to match the
        // earlier request.
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public void requestAudioFocus() {
        AudioManager am = (AudioManager) _Instance.getSystemService(_Instance.AUDIO_SERVICE);

        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseAudioFocus() {
        AudioManager am = (AudioManager) _Instance.getSystemService(_Instance.AUDIO_SERVICE);

        am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Marks the engine ready and replays at most one deep link saved by onNewIntent. The field is
     * then cleared so the link is not handled twice.
     */
    public static void setEngineInitialized() {
        _Instance.engineInitialized = true;
        if (_Instance.deepLinkData != null) {
            processDeepLink(_Instance.deepLinkData);
            _Instance.deepLinkData = null;
        }
    }

    public static boolean isEngineInitialized() {
        return _Instance.engineInitialized;
    }

    /**
     * Pauses the engine's sound while any other music stream is playing and resumes it otherwise,
     * so game audio does not play over another app's music.
     */
    public void checkAudioFocus() {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (manager.isMusicActive()) {
            Log.d("HoEngine", "Has audio playing");
            pauseSound();
        } else {
            Log.d("HoEngine", "Has audio NOT playing");
            resumeSound();
        }
    }

    // Call to C++ to pause the sound
    public native void pauseSound();

    // Call to C++ to resume the sound
    public native void resumeSound();

    /**
     * Listeners are called in the order they were added. The index that addActivityStateListener
     * returns is a list position: removing one listener shifts every later listener down one slot,
     * so indices handed out earlier then point one place too far.
     */
    private ArrayList<MainActivityOnStateListener> mActivityStateListeners = new ArrayList<MainActivityOnStateListener>();

    private void initCrashlytics() {
    }

    // Here are your state listener you have to implement and instanciate this class
    public static abstract class MainActivityOnStateListener {

        public abstract void onResume(Activity activity);

        public abstract void onPause(Activity activity);

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public int addActivityStateListener(MainActivityOnStateListener listener) {
        mActivityStateListeners.add(listener);
        return mActivityStateListeners.size() - 1;
    }

    /**
     * An index out of range, including a negative one, is ignored instead of throwing.
     */
    public void removeActivityStateListener(int p_index) {
        if (p_index >= 0 && p_index < mActivityStateListeners.size()) {
            mActivityStateListeners.remove(p_index);
        }
    }

    public void _handleBrandingComplete(int brandingValue) {
        nativeInitApp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isActivityVisible = true;

        Crashlytics.setString("Activity state: ", "onResume");

        try {
            requestAudioFocus();
        } catch (Exception e) {
            Log.d("HoEngine", "requestAudioFocus error");
        }

        // A missing key counts as true, so only the very first resume after install sets firstRun.
        // commit() writes synchronously, so the flag is already false if the process dies straight
        // afterwards.
        if (prefs.getBoolean("firstrun", true)) {
            firstRun = true;
            prefs.edit().putBoolean("firstrun", false).commit();
        } else {
            firstRun = false;
        }

        for (MainActivityOnStateListener listener : mActivityStateListeners) {
            listener.onResume(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideSystemUI();
        }

        // restoreOpenGLContext ends the process, so nothing after this call runs when the context
        // was lost.
        if (MainActivity.contextLost) {
            this.restoreOpenGLContext();
            MainActivity.contextLost = false;
        }
        try {
            if (mGLView.getContext() == null) {
                Log.d("HoEngine", "CONTEXT LOST !!!");
            }

            // The engine is resumed only if an earlier pause or focus loss actually paused it.
            if (gamePaused) {
                nativeResume();
                Log.d("HoEngine", "onResume nativeResume");
                gamePaused = false;
            }
            // Asks the GL view to keep its EGL context while paused, so GL resources created by
            // the engine can survive a pause.
            mGLView.setPreserveEGLContextOnPause(true);
        } catch (Exception e) {
            Log.d("HoEngine", "onResume JAVA");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isActivityVisible = false;

        Crashlytics.setString("Activity state: ", "onPause");

        try {
            releaseAudioFocus();
        } catch (Exception e) {
            Log.d("HoEngine", "releaseAudioFocus error");
        }

        for (MainActivityOnStateListener listener : mActivityStateListeners) {
            listener.onPause(this);
        }

        mGLView.setPreserveEGLContextOnPause(true);

        try {
            // The pause is skipped when willShowActivity or willShowActivityPurchase announced an
            // activity first. The flag is reset below, so only this one pause is skipped.
            if (!gamePaused && !ActivityWillBeShownPaused) {
                nativePause();
                Log.d("HoEngine", "onPause nativePause");
                gamePaused = true;
            }
        } catch (Exception e) {
        }
        ActivityWillBeShownPaused = false;
    }

    // This is a trick to detect the activities that will be shown back when their parent activity is destroyed
    @Override
    protected void onRestart() {

        super.onRestart();
        Log.d("HoEngine", "onRestart MainActivity");

        // onRestart runs before onStart only when a stopped activity comes back. onStart reads
        // this flag to skip its one-time setup and then clears it.
        isRestarting = true;
    }
    private boolean isSplashShown = false;
    public boolean FocusStatus = false;
    public boolean audioWasPlaying = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("HoEngine", "onWindowFocusChanged hasFocus " + hasFocus);
        FocusStatus = hasFocus;
        // When EUtils.rotationState() is false, the orientation saved at the last focus loss, or
        // at onCreate, is requested again.
        if (!EUtils.rotationState())
            setRequestedOrientation(prevOrientation);

        if (!hasFocus) {
            // On focus loss the current orientation is saved and rotation is locked. Rendering
            // switches to on-demand, so the GL thread stops drawing frames while the window is
            // covered.
            prevOrientation = EUtils.getScreenOrientation(this);

            lockRotation();
            mGLView.invalidate();
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // ActivityWillBeShownFocus lets a dialog or activity announced by willShowActivity
            // take focus without pausing the engine. The flag is cleared right after so it covers
            // only this focus loss.
            if (!gamePaused && !ActivityWillBeShownFocus) {
                nativePause();
                gamePaused = true;
            }

            ActivityWillBeShownFocus = false;
        } else if (gamePaused) {
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            nativeResume();
            gamePaused = false;
        }

        if (hasFocus) {
            // isSplashShown is true only for the first focus gain after onCreate, so that gain
            // keeps the onCreate lock and every later gain applies the system auto-rotate setting.
            if (!isSplashShown) {
                autoRotate();
            }
            isSplashShown = false;

            // Resume rendering
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                hideSystemUI();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // fully hides overlays
                mHandler.post(decor_view_settings);
            }
        }
    }

    /**
     * Call before opening a dialog or activity. Both the focus loss and the onPause it causes then
     * leave the engine running.
     */
    public void willShowActivity() {
        ActivityWillBeShownFocus = true;
        ActivityWillBeShownPaused = true;
    }

    /**
     * Only the onPause caused by the purchase screen is skipped; losing focus still pauses the
     * engine.
     */
    public void willShowActivityPurchase() {
        ActivityWillBeShownFocus = false;
        ActivityWillBeShownPaused = true;
    }

    /**
     * Adds FLAG_DISMISS_KEYGUARD only when the keyguard is not in restricted input mode.
     */
    public void detectLock() {
        KeyguardManager myKM = (KeyguardManager) _Instance.getSystemService(Context.KEYGUARD_SERVICE);
        if (!myKM.inKeyguardRestrictedInputMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The 500 ms delay lets the configuration change settle before the immersive flags are set
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // re-apply the immersive flags after a short delay
            mHandler.postDelayed(decor_view_settings, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        disableCricketSound();

        Crashlytics.setString("Activity state: ", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dummy instance never set up the engine or billing in onCreate, so it must not tear
        // down the state that the running instance owns.
        if (isDummyActivity) {
            return;
        }

        Billing.handleDestroy();
        DDNA.instance().stopSdk();

        Crashlytics.setString("Activity state: ", "onDestroy");

        try {
            shutdownCricketSound();
            nativeDestroy();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HoEngine", "onDestroy session");
        }

        destroy();
        // After native teardown the whole process is killed, so the next launch starts with fresh
        // static fields such as _Instance and gamePaused and a freshly loaded native library.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void endApp() {
        System.exit(0);
    }

    /**
     * Reports connectivity to the engine as 1 or 0 on every call and also returns it to the
     * caller.
     */
    public boolean hasInternet() {
        Boolean mInternet = EUtils.isNetworkAvailable(this);
        nativeInternetConnection(mInternet ? 1 : 0);
        return mInternet;
    }

    /**
     * Does nothing while no instance has been created.
     */
    public static void updateInternetState() {
        if (_Instance != null) {
            _Instance.hasInternet();
        }
    }

    private Boolean isBackPressed = false;
    String deepLinkData = null;
    boolean isRestarting = false;
    boolean isDummyActivity = false;

    private static native void AndroidKey(int KeyCode, int UniCode, int Allow);

    public static native void initCricketSound(Activity mainAct);

    public static native void shutdownCricketSound();

    public static native void disableCricketSound();

    @Override
    protected void onStart() {
        super.onStart();
        // One-time setup runs on a fresh start only. A return from the stopped state, marked by
        // onRestart, just clears the flag.
        if (!isRestarting) {
            NdkBundle.startNDK(this);

            NotificationManager nMgr = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            // Clears every notification this app has posted once the game comes to the foreground.
            nMgr.cancelAll();

            initCricketSound(this);

            if (hasInternet()) {
                EUtils.setDeviceIP();
            }
        } else {
            isRestarting = false;
        }

        Crashlytics.setString("Activity state: ", "onStart");
    }

    public static void unlock() throws InterruptedException {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The camera key opens the image-capture screen and is then passed on like any other key.
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            //Capture Mode
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivity(takePictureIntent);
        }

        // Repeated key-down events from a held key go to the default handling, so the engine gets
        // one AndroidKey call per press.
        if (event.getRepeatCount() > 0) return super.onKeyDown(keyCode, event);
        final int UniCode = event.getUnicodeChar();
        final int Allow = 50;
        AndroidKey(keyCode, UniCode, Allow);
        if (keyCode == KeyEvent.KEYCODE_BACK)
            isBackPressed = true;
        else
            isBackPressed = false;

        // Every first key press is consumed by returning true, so keys such as back are not
        // handled by the default Activity code. The volume keys change the music stream and show
        // the system volume UI.
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // the key down already moved the volume: the key up only shows it
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                // Any key-up other than volume sets the immersive flags again 500 ms later, in
                // case the key made the system bars show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // re-apply the immersive flags after a short delay
                    mHandler.postDelayed(decor_view_settings, 500);
                }
                return super.onKeyUp(keyCode, event);
        }

    }

    public static native String[] getArray();

    public native void nativeInitApp();

    public native void nativeDestroy();

    public native void nativeAssetMain(AssetManager _aapkManager);

    public native void nativePause();

    public native void nativeResume();

    public native void nativeInternetConnection(int hasInternet);

    public native void nativeProfileName(String name);

    /**
     * Sets sensor portrait at most once for each time runOnce is set, and uses _Instance, so
     * onCreate must already have run.
     */
    public static void unlockScreenOrientation() {
        if (runOnce) {
            _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            runOnce = false;
        }
    }

    //Get the value of a string resource by its name
    public String getStringResourceByName(String aString) {
        String packageName = getPackageName();

        int resId = getResources().getIdentifier(aString, "string", packageName);

        // getIdentifier returns 0 when no string resource has that name, and getString(0) then
        // throws Resources.NotFoundException.
        return getString(resId);
    }

    //Keyboard Text Field implementation for android
    public void KeyboardTextField(int keyID) {
        // keyID 0 only shows the soft keyboard, keyID 1 opens the name dialog, and any other value
        // does nothing. Both UI actions are posted to the UI thread, so this can be called from
        // any thread.
        if (keyID == 0) {
            _Instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final InputMethodManager imm = (InputMethodManager) _Instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(_Instance.getWindow().getDecorView(), 0);
                }
            });
        } else {
            if (keyID == 1) {
                final String title = getStringResourceByName("pet_title");
                final String createP = getStringResourceByName("pet_confirm");
                final String cancel = getStringResourceByName("profile_cancel");
                getStringResourceByName("default_pet_title");
                // Announced before the dialog opens, so the focus loss and pause it causes do not
                // pause the engine.
                _Instance.willShowActivity();
                _Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder alert = new AlertDialog.Builder(_Instance);
                        //- the action is triggered when the user dismiss the dialog (outside press)
                        alert.setCancelable(true);
                        alert.setTitle(title);
                        final EditText input = new EditText(MainActivity._Instance);
                        // Limits the name to at most 12 characters as it is typed.
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                        input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        input.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                        alert.setView(input);
                        alert.setPositiveButton(createP, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String value = input.getText().toString();
                                // An empty entry is replaced by a fixed default name before it is
                                // sent to the engine, so the engine never gets an empty name.
                                if (value.isEmpty()) value = "Lilly";
                                nativeProfileName(value);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            }
                        });
                        alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // canceled.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            }
                        });
                        alert.show();
                    }
                });

            }
        }
    }

    public void hideKeyboardDraft() {
        InputMethodManager imm = (InputMethodManager) _Instance.getSystemService(Context.INPUT_METHOD_SERVICE);

        _Instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setPortraitAutoOrientationEnabled() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private boolean checkForNexus() {
        // Nexus device (lowercase "nexus" only on Marshmallow) whose screen size is not 3
        if ((EUtils.getDeviceName().contains("Nexus") || (EUtils.getDeviceName().contains("nexus") && EUtils.checkAndroidVersion().equalsIgnoreCase("MARSHMALLOW"))) && EUtils.getScreenSize() != 3) {
            Log.d("HoEngine", "NEXUS Android device name : " + EUtils.getDeviceName());
            return true;
        } else {
            return false;
        }
    }

    public void autoRotate() {
        // Follows the system auto-rotate setting, which counts as off when missing: full sensor
        // rotation when it is on, otherwise the current orientation is locked.
        if (android.provider.Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * Locks current device rotation
     */
    @SuppressWarnings("deprecation")
    static public void lockRotation() {
        //Check to see what orientation we need to be in and lock the orientation
        switch (_Instance.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //Landscape: allow regular or reverse landscape
                _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                //Otherwise: allow regular or reverse portrait
                _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
        }
    }

    /**
     * Unlocks screen rotation, or sets screen to autoRotate
     */
    @SuppressWarnings("deprecation")
    static public void unlockRotation() {
        _Instance.autoRotate();
    }

    /**
     * Uses the non-sticky IMMERSIVE flag. Once the bars reappear, the visibility listener added in
     * init() switches to the sticky variant.
     */
    public void hideSystemUI() {
        // Set the IMMERSIVE flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    // re-applies the sticky immersive full-screen flags
    private Runnable decor_view_settings = new Runnable() {
        // Posted with a delay by onConfigurationChanged and onKeyUp, and straight away on focus
        // gain, so the bars are hidden again after the system has shown them.
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    public void destroy() {
    }

    public native void textInputDone(String text);

    // Deep Linking
    public static void processDeepLink(String deepLinkUri) {
        Log.i("HoEngine", "processDeepLink: Handling deep link.");
        nativeHandleDeepLink(deepLinkUri);
    }

    public static native void nativeHandleDeepLink(String deepLinkUri);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the first chance at every result. When it consumes one, no other handler
        // sees it, not the listeners, the Facebook callback manager or super.
        if (Billing.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == BrasaTec.DDNA_MESSAGE_REQUEST) {
            BrasaTecListener.onActivityResult(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        for (MainActivityOnStateListener listener : mActivityStateListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);

        // The Play Games sign-in result goes to GooglePlayGames. For the other two request codes,
        // googleLeaderboardsLogOutFix is reset after each result, so it affects at most one of
        // them.
        if (requestCode == GooglePlayGames.RC_SIGN_IN) {
            GooglePlayGames.onActivityResult(data, resultCode);
        } else if(requestCode==201 || requestCode==202) {
            if(resultCode == 10001 && !googleLeaderboardsLogOutFix) {
                GooglePlayGames.signOut();
            }
            googleLeaderboardsLogOutFix = false;
        }
    }

    /**
     * Builds and shows the dialog on the UI thread. maxLength caps the input, inputText pre-fills
     * it, and pressing OK sends the current text to the engine through textInputDone.
     */
    public static void showTextInputDialog(final int maxLength, final String text, final String inputText) {
        _Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_Instance);
                builder.setTitle(text);
                final EditText input = new EditText(_Instance);
                input.setText(inputText);
                input.setGravity(Gravity.CENTER);
                final int color = Color.argb(255, 159, 220, 255);
                input.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

                if ("globalAppStore".toLowerCase().contains("iran")) { // only latin letters, digits and spaces allowed
                    builder.setTitle("\u0627\u0633\u0645\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646");

                    builder.setMessage("\u0644\u0637\u0641\u0627\u064b \u0627\u0632 \u062d\u0631\u0648\u0641 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f");

                    input.addTextChangedListener(new TextWatcher() {

                        String oldText = null;

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (!s.toString().matches("[a-zA-Z 0-9]+") && s.toString().compareTo("") != 0) {
                                input.setText(oldText);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            oldText = input.getText().toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            //not used
                        }
                    });
                }

                builder.setView(input);
                AlertDialog dialog = builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _Instance.textInputDone(input.getText().toString());
                            }
                        }).create();

                // getButton returns null until the dialog has been shown, so the OK button colour
                // is set in the show listener.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                    }
                });

                dialog.show();
            }

        });
    }

    public native void nativeAsyncTextureLoadingThreadCallback();

    /**
     * Always returns true once the task is queued. The work itself runs later on the GL thread.
     */
    public static boolean queueAsyncTextureLoading() {
        _Instance.pustAsyncTextureLoadingEvent();
        return true;
    }

    // thread command to load textures
    public void pustAsyncTextureLoadingEvent() {
        // queueEvent runs the callback on the GLSurfaceView renderer thread, where the GL context
        // is current, so the native code can upload textures.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeAsyncTextureLoadingThreadCallback();
            }
        });
    }

    public static void sendCrashlyticsAditionalData(String key, String value) {
        Crashlytics.setString(key, value);
    }

    public boolean googleLeaderboardsLogOutFix = false;

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Forwards every change in rewarded-video availability to IronSourceHelper.
        IronSourceHelper.setRewardVideoAvailability(available);
    }

}
