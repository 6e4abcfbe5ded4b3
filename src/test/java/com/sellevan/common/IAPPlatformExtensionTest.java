/*
 * Tests how the billing extension records consumed purchases. A valid purchase with known SKU
 * details goes to Facebook and Flurry, back to the native side and into a purchase metric, while
 * an invalid one is only answered. A valid purchase whose details are unknown waits until the
 * product query completes. Setup accepts GDPR and finds the extension in the platform Activity's
 * static list by reflection, so the tests act on the instance the activity registered.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.sandbox.PlatformExtension;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.metrics.MetricsManager;

@RunWith(RobolectricTestRunner.class)
public class IAPPlatformExtensionTest extends GameRun {
    /**
     * 4990000 micros is 4.99 EUR, the price assertRecorded expects in both the Facebook and Flurry
     * records.
     */
    private static final String SKU = "{\"productId\":\"gems\",\"title\":\"Gems\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}";
    private IAPPlatformExtension iap;

    @Before
    public void billing() throws Exception {
        game.gameGDPRAccepted();
        // The billing extension as the engine holds it: the one GPActivity registered.
        Field f = com.sandbox.Activity.class.getDeclaredField("s_extensions");
        f.setAccessible(true);
        for (Object e : (List<?>) f.get(null))
            if (e instanceof IAPPlatformExtension)
                iap = (IAPPlatformExtension) e;
        // SKU details and the recorded payments persist between tests, so they are emptied first.
        iap.m_sku_details.clear();
        FlurryAgent.PAYMENTS.clear();
        AppEventsLogger.PURCHASES.clear();
    }

    private static Purchase paid(String order) {
        return new Purchase("{\"productId\":\"gems\",\"orderId\":\"" + order + "\"}", "sig-" + order);
    }

    /**
     * Flurry's record is compared as one joined string, e.g. Gems|gems|4.99|EUR|o1 for order o1.
     */
    private static void assertRecorded(Purchase p) {
        assertEquals(1, AppEventsLogger.PURCHASES.size());
        assertEquals(4.99, AppEventsLogger.PURCHASES.get(0).getKey().doubleValue(), 1e-9);
        assertEquals("EUR", AppEventsLogger.PURCHASES.get(0).getValue().getCurrencyCode());
        assertEquals(1, FlurryAgent.PAYMENTS.size());
        Map<String, Object> pay = FlurryAgent.PAYMENTS.get(0);
        assertEquals("Gems|gems|4.99|EUR|" + p.getOrderId(), pay.get("productName") + "|" + pay.get("productId")
                + "|" + pay.get("price") + "|" + pay.get("currency") + "|" + pay.get("transactionId"));
    }

    @Test
    public void consumedValidPurchaseIsRecordedEverywhere() throws Exception {
        // A zero last flush time lets the purchase metric go out without waiting for the batch
        // interval.
        MetricsManager.getInstance().lastFlushTime = 0;
        iap.m_sku_details.put("gems", new SkuDetails(SKU));
        Purchase p = paid("o1");
        iap.on_consume_purchase(p, new JSONObject().put("valid", true));

        assertRecorded(p);
        assertEquals("on_consume_purchase:" + p.getOriginalJson(), PlatformExtension.nativeResponses.get(0));
        // Requests left by an earlier test may come first.
        for (int n = 1; n <= 3; n++)
            for (server.GameServer.Recorded r : server.awaitCount("/api/1001/event/metrics/add/", n, 20000)) {
                JSONArray sent = new JSONArray(r.body);
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject m = sent.getJSONObject(i);
                    if (p.getOriginalJson().equals(m.optString("purchase"))) {
                        assertEquals("purchase", m.getString("metricCode"));
                        assertEquals(SKU, m.getString("sku"));
                        assertEquals("sig-o1", m.getString("signature"));
                        return;
                    }
                }
            }
        throw new AssertionError("purchase metric not sent");
    }

    @Test
    public void unknownDetailsWaitForTheQueryAndInvalidIsOnlyConsumed() throws Exception {
        iap.on_consume_purchase(paid("o2"), new JSONObject().put("valid", false));
        Purchase p = paid("o3");
        iap.on_consume_purchase(p, new JSONObject().put("valid", true));
        // Both purchases are answered to the native side, but neither is recorded yet.
        assertEquals(2, PlatformExtension.nativeResponses.size());
        assertTrue(FlurryAgent.PAYMENTS.isEmpty() && AppEventsLogger.PURCHASES.isEmpty());

        iap.m_sku_details.put("gems", new SkuDetails(SKU));
        iap.on_query_products_complete();
        assertRecorded(p);
        // A second completion adds no payment, so the pending purchase is recorded only once.
        iap.on_query_products_complete();
        assertEquals(1, FlurryAgent.PAYMENTS.size());
    }
}
