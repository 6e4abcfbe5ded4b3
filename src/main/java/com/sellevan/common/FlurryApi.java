/*
 * Passes analytics to FlurryAgent: agent setup per activity with the stored app key, custom
 * events, user id and purchase revenue. onActivityCreate configures the agent, and onStart and
 * onStop are forwarded for each activity.
 */
package com.sellevan.common;

import com.GHL.Log;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryApi {

    private String app_key;

    public FlurryApi(String _app_key) {
        app_key = _app_key;
    }

    public static void logEvent(String eventid, HashMap<String, String> params) {
        try {
            // A null map logs the event without parameters, and exceptions are only logged, so
            // analytics errors do not reach the caller.
            if (params != null)
                FlurryAgent.logEvent(eventid, params);
            else
                FlurryAgent.logEvent(eventid);
        } catch (Exception ex) {
            Log.e("flurry", "FlurryAgent.logEvent failed: " + ex.toString());
        }
    }

    public static void setUserID(String user) {
        FlurryAgent.setUserId(user);
    }

    public void logPayment(Purchase purchase, SkuDetails skuDetails) {
        // Nothing is logged if either argument is null.
        if( skuDetails != null && purchase != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            String name = skuDetails.getTitle();
            String id = purchase.getSku();
            // Prices come in micros, so 4990000 becomes 4.99.
            double price = (double)skuDetails.getPriceAmountMicros() / (double)1000000;
            String currency = skuDetails.getPriceCurrencyCode();
            String transaction_id = purchase.getOrderId();
            // Sends the title, SKU, price, currency and order id, along with the literal 1 and the
            // params map, which is still empty here.
            FlurryAgent.logPayment(name, id, 1, price, currency, transaction_id, params);
        }
    }

    public void onActivityCreate(GPActivity activity) {
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withLogEnabled(false);
        builder.withCaptureUncaughtExceptions(false);
        // The stored app key from the constructor is used here, after the two flags are set to
        // false.
        builder.build(activity, app_key);
    }

    public void onStart(GPActivity activity) {
        FlurryAgent.onStartSession(activity);
    }

    public void onStop(GPActivity activity) {
        FlurryAgent.onEndSession(activity);
    }
}
