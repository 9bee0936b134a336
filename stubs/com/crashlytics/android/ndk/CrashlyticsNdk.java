// Stand-in for Crashlytics' NDK kit (not served): native crashes are not reported here.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
