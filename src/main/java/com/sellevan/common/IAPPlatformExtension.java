/*
 * Extends the sandbox billing extension so that validated purchases are reported to MRGSMetrics,
 * the Facebook app-events logger and Flurry. on_consume_purchase passes purchases whose server
 * info has "valid" true to add_valid_purchase. If product details for the SKU are not cached yet,
 * the purchase is held in m_pending_purchase_stat and a product query is started.
 * on_query_products_complete later empties that set and retries each purchase, and the set's own
 * monitor guards every change to it.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.GHL.Log;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.sandbox.Activity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ru.pelraro.mrgservice.MRGSMetrics;

public class IAPPlatformExtension
        extends com.sandbox.IAPPlatformExtension
{
    @Override
    public void on_consume_purchase(Purchase p, org.json.JSONObject info)
    {
        try
        {
            // A missing "valid" key counts as invalid. super.on_consume_purchase runs after the
            // reporting whether it succeeded or failed, so the base consume step is not skipped.
            boolean is_valid = info.optBoolean("valid", false);
            if (is_valid)
            {
                try {
                    add_valid_purchase(p);
                }
                catch (Exception e)
                {
                    Log.e(TAG,"is exception raises during add_valid_purchase.logPayment: " + e);
                }
            }
            else
            {
                Log.i(TAG, "dnt sendPaymentInfo for invalid payment, sku: " + p.getSku());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,"is exception raises during sendPaymentInfo: " + e);
            m_activity.onError(e);
        }
        super.on_consume_purchase(p, info);
    };

    @Override
    public void on_query_products_complete()
    {
        try
        {
            // The set is copied and cleared under the lock and reported outside it, so
            // add_valid_purchase can re-add a purchase that still has no details without changing
            // the set being iterated.
            HashSet<Purchase> tmp_stat = new HashSet<Purchase>();
            synchronized (m_pending_purchase_stat)
            {
                for (Iterator<Purchase> p = m_pending_purchase_stat.iterator(); p.hasNext(); )
                    tmp_stat.add(p.next());
                m_pending_purchase_stat.clear();
            }
            Iterator<Purchase> p = tmp_stat.iterator();
            while (p.hasNext())
                add_valid_purchase(p.next());
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            m_activity.onError(e);
        }
    }

    private Set<Purchase> m_pending_purchase_stat;

    public void add_valid_purchase(Purchase p)
    {
        Log.i(TAG, "addPurchase sku: " + p.getSku());
        SkuDetails sku_detail = this.getSkuDetails(p.getSku());
        if (sku_detail != null)
        {
            String originalJSON = p.getOriginalJson();
            String signature = p.getSignature();
            MRGSMetrics.addPurchase(sku_detail.getOriginalJson(), originalJSON, signature);
            // The price is converted from micros, so 1990000 micros / 1000000 gives 1.99 in the
            // SKU's currency code.
            AppEventsLogger.newLogger(this.getActivity()).logPurchase(
                    new BigDecimal((double)sku_detail.getPriceAmountMicros() / (double)1000000),
                    Currency.getInstance(sku_detail.getPriceCurrencyCode()));

            // m_activity is set in onActivityCreated, so this needs that callback to have run
            // first.
            m_activity.create_FlurryApi().logPayment(p, sku_detail);
        }
        else
        {
            Log.i(TAG, "not found skuDetails, request from store");
            synchronized (m_pending_purchase_stat) {
                m_pending_purchase_stat.add(p);
            }
            // Asks the store for details of this one SKU as an in-app product; the retry then
            // happens in on_query_products_complete.
            ArrayList<String> sku = new ArrayList<String>();
            sku.add(p.getSku());
            this.on_query_products("inapp", sku);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        // The cast requires the host activity to be a GPActivity; m_activity stays null until this
        // callback runs.
        this.m_activity = (com.sellevan.common.GPActivity)activity;
    }

    public IAPPlatformExtension()
    {
        m_pending_purchase_stat = new HashSet<Purchase>();
    }

    private final String TAG = "iap-mrgs";
    public com.sellevan.common.GPActivity m_activity;
}
