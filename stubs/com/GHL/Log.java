/*
 * Stand-in for the game engine's logging class com.GHL.Log: only the members this project calls.
 * Each method hands its tag and message to android.util.Log at the same level.
 */
package com.GHL;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
