/*
 * Stand-in for the Flurry SDK's FlurryAgent: only the members this project calls. The api key of
 * the start and each payment are kept in the public static fields below so a run can read them
 * back; the start settings, events with their parameters, sessions, user id and the data-sale
 * opt-out are logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static volatile String apiKey;
    /** Each payment as its named values: productName, productId, quantity, price, currency, transactionId, params. */
    public static final List<Map<String, Object>> PAYMENTS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, new HashMap<String, String>());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventId + " " + parameters);
    }

    public static void logPayment(String productName, String productId, int quantity, double price,
                                  String currency, String transactionId, Map<String, String> params) {
        Map<String, Object> payment = new HashMap<String, Object>();
        payment.put("productName", productName);
        payment.put("productId", productId);
        payment.put("quantity", quantity);
        payment.put("price", price);
        payment.put("currency", currency);
        payment.put("transactionId", transactionId);
        payment.put("params", new HashMap<String, String>(params));
        PAYMENTS.add(payment);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession " + context);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void setDataSaleOptOut(boolean isOptOut) {
        Log.i(TAG, "setDataSaleOptOut " + isOptOut);
    }

    public static class Builder {
        private boolean logEnabled = true;
        private boolean captureUncaughtExceptions = true;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureExceptions) {
            this.captureUncaughtExceptions = captureExceptions;
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.apiKey = apiKey;
            Log.i(TAG, "build logEnabled " + logEnabled + " captureUncaughtExceptions " + captureUncaughtExceptions);
        }
    }
}
