/*
 * Stand-in for the Facebook SDK's FacebookSdk: only the members this project calls. sdkInitialize
 * starts the SDK once for the process; the data processing options it is given are logged so a
 * run can read them back.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile int callbackRequestCodeOffset = 0xface;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context applicationContext, int callbackRequestCodeOffset) {
        if (initialized) return;
        FacebookSdk.callbackRequestCodeOffset = callbackRequestCodeOffset;
        initialized = true;
    }

    /** Request codes of the SDK's activities start here; login and the dialogs add their own offset. */
    public static int getCallbackRequestCodeOffset() {
        return callbackRequestCodeOffset;
    }

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("FacebookSdk", "setDataProcessingOptions " + Arrays.toString(options) + " country " + country
                + " state " + state);
    }
}
