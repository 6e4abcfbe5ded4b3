/*
 * SDK logging: every line goes to logcat under the tag "MRGService" and, while the LogCollector
 * returned by getCollector() is enabled, into its buffer, which LogUploader flushes to the server.
 * Log upload is switched on by setting getCollector().enabled; isLogUploadEnabled() reports it.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

import java.util.logging.Level;

import app.tornerio.core.LogCollector;

public class MRGSLog {

    public static final String TAG = "MRGService";

    private static final LogCollector collector = new LogCollector();

    public static LogCollector getCollector() {
        return collector;
    }

    /**
     * @return whether log lines are collected for upload
     */
    public static boolean isLogUploadEnabled() {
        return collector.isEnabled();
    }

    public static void d(String message) {
        Log.d(TAG, message);
        collect(Level.FINE, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
        collect(Level.INFO, message);
    }

    public static void vp(String message) {
        Log.v(TAG, message);
        collect(Level.FINER, message);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void function() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        vp(caller.getClassName() + "." + caller.getMethodName());
    }

    public static void error(String message) {
        Log.e(TAG, message);
        collect(Level.SEVERE, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
        collect(Level.SEVERE, message + "\n" + Log.getStackTraceString(throwable));
    }

    /**
     * Logs the message with the stack trace of the current call.
     */
    public static void printStackTrace(String message) {
        error(message, new Throwable(message));
    }

    private static void collect(Level level, String message) {
        // The collector's handler listens on its logger, which passes INFO and above.
        if (collector.isEnabled()) {
            collector.logger.log(level.intValue() < Level.INFO.intValue() ? Level.INFO : level, message);
        }
    }
}
