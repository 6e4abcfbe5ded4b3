/*
 * Game-facing metrics: a numeric metric with value, level and object id, or a purchase given as
 * the product's and purchase's JSON and the store signature. Both become MetricEvents that
 * MetricsManager enriches, stores and uploads in batches.
 */
package ru.pelraro.mrgservice;

import app.metrics.MetricEvent;
import app.metrics.MetricsManager;

public class MRGSMetrics {

    public static void addMetric(int metricId, int value, int level, int objectId) {
        MetricsManager.getInstance().track(MetricEvent.builderWithId(metricId)
                .setValue(value)
                .setLevel(level)
                .setObjectId(objectId)
                .build());
    }

    public static void addPurchase(String skuJson, String purchaseJson, String signature) {
        MetricsManager.getInstance().track(MetricEvent.builderWithCode("purchase")
                .put("sku", skuJson)
                .put("purchase", purchaseJson)
                .put("signature", signature)
                .build());
    }
}
