/*
 * Stand-in for the Flurry SDK's FlurryAgent: only the members this project calls. It records what
 * it receives in the public static fields below so a run can read it back: the start settings,
 * events with their parameters, payments, open sessions, user id and the data-sale opt-out.
 */
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static volatile String apiKey;
    public static volatile boolean logEnabled;
    public static volatile boolean captureUncaughtExceptions;
    /** Each event id with a copy of its parameters (empty when none were given). */
    public static final List<Map.Entry<String, Map<String, String>>> EVENTS =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
    /** Each payment as its named values: productName, productId, quantity, price, currency, transactionId, params. */
    public static final List<Map<String, Object>> PAYMENTS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public static volatile int openSessions;
    public static volatile String userId;
    public static volatile boolean dataSaleOptOut;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, new HashMap<String, String>());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, new HashMap<String, String>(parameters)));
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

    public static synchronized void onStartSession(Context context) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) openSessions--;
    }

    public static void setUserId(String userId) {
        FlurryAgent.userId = userId;
    }

    public static void setDataSaleOptOut(boolean isOptOut) {
        dataSaleOptOut = isOptOut;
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
            synchronized (FlurryAgent.class) {
                FlurryAgent.logEnabled = logEnabled;
                FlurryAgent.captureUncaughtExceptions = captureUncaughtExceptions;
                FlurryAgent.apiKey = apiKey;
            }
        }
    }
}
