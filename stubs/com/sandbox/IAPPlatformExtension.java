/*
 * Stand-in for the game engine's billing extension com.sandbox.IAPPlatformExtension: only the
 * members this project calls; real Play Billing is not rebuilt and no store is reached, so it
 * answers unpaid. It keeps the SkuDetails it was given in m_sku_details (sku -> details; only code
 * among the tests puts any there). A products query can fetch nothing, so it completes
 * (on_query_products_complete) only when every asked sku is already kept, and otherwise logs the
 * skus it could not get. Completion and consumed purchases are reported to the engine through
 * nativeResponse under the method's name.
 */
package com.sandbox;

import android.os.Bundle;

import com.GHL.Log;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IAPPlatformExtension extends PlatformExtension {
    private static final String TAG = "iap";

    public final Map<String, SkuDetails> m_sku_details = Collections.synchronizedMap(new HashMap<String, SkuDetails>());
    private Activity m_host_activity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        m_host_activity = activity;
    }

    public Activity getActivity() {
        return m_host_activity;
    }

    public SkuDetails getSkuDetails(String sku) {
        return m_sku_details.get(sku);
    }

    public void on_query_products(String type, ArrayList<String> skus) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String sku : skus)
            if (!m_sku_details.containsKey(sku))
                missing.add(sku);
        if (missing.isEmpty())
            on_query_products_complete();
        else
            Log.i(TAG, "no store to query " + type + " products " + missing);
    }

    public void on_query_products_complete() {
        nativeResponse("on_query_products_complete", m_sku_details.keySet().toString());
    }

    public void on_consume_purchase(Purchase p, JSONObject info) {
        nativeResponse("on_consume_purchase", p.getOriginalJson());
    }
}
