/*
 * Stand-in for the Facebook SDK's FacebookSdk: only the members this project calls. sdkInitialize
 * starts the SDK once for the process; the last data processing options are kept in the public
 * fields below so a run can read them back.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Options, country and state of the last setDataProcessingOptions call; null before any. */
    public static volatile String[] dataProcessingOptions;
    public static volatile int dataProcessingCountry;
    public static volatile int dataProcessingState;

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

    public static synchronized void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options == null ? new String[0] : options.clone();
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
