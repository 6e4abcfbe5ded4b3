/*
 * Holds one metric as a flat map of named values, built through MetricEventBuilder and converted
 * to and from JSONObject for storage. A builder created by id or code starts with value 1, level 0
 * and objectId 0. Callers override these or add keys with put, and build stamps eventTime.
 * toBuilder copies an existing event's map into a fresh builder, so extra fields can be added
 * without touching the original.
 */
package app.metrics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.tornerio.core.ByteCipher;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricEvent {
    public final Map<String, Object> params;

    public MetricEvent(MetricEventBuilder builder) {
        // The event keeps the builder's own map rather than a copy, so later calls on the same
        // builder change this event too.
        this.params = MetricEventBuilder.paramsOf(builder);
    }

    public MetricEvent(JSONObject json) throws JSONException {
        params = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.opt(key);
            // A key or value that is Java null is skipped, matching the builder's put rule.
            if (key != null && value != null) {
                params.put(key, value);
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            json.putOpt(entry.getKey(), entry.getValue());
        }
        return json;
    }

    public static MetricEvent fromJson(JSONObject json) throws JSONException {
        return new MetricEvent(json);
    }

    public static MetricEventBuilder builderWithId(int id) {
        return new MetricEventBuilder(id);
    }

    public static MetricEventBuilder builderWithCode(String code) {
        return new MetricEventBuilder(code);
    }

    public MetricEventBuilder toBuilder() {
        return new MetricEventBuilder(this);
    }

    public static class MetricEventBuilder {
        public final Map<String, Object> params = new HashMap<>();

        public MetricEventBuilder(int metricId) {
            this();
            params.put("metricId", metricId);
        }

        public MetricEventBuilder(String metricCode) {
            this();
            params.put("metricCode", metricCode);
        }

        public MetricEventBuilder(MetricEvent event) {
            // Does not chain to the no-argument constructor, so no defaults are added; the copied
            // values, eventTime included, stay as they were.
            params.putAll(event.params);
        }

        public MetricEventBuilder() {
            params.put("value", 1);
            params.put("level", 0);
            params.put("objectId", 0);
        }

        public MetricEventBuilder put(String key, Object value) {
            // A null key or value is ignored rather than stored, so a field with no value simply
            // has no key.
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public MetricEventBuilder setValue(int value) {
            params.put("value", value);
            return this;
        }

        public MetricEventBuilder setLevel(int level) {
            params.put("level", level);
            return this;
        }

        public MetricEventBuilder setObjectId(int objectId) {
            params.put("objectId", objectId);
            return this;
        }

        public MetricEvent build() {
            // Every build call overwrites eventTime with the current time, so a rebuilt event gets
            // a fresh timestamp.
            params.put("eventTime", ByteCipher.currentTimeSeconds());
            return new MetricEvent(this);
        }

        public static Map paramsOf(MetricEventBuilder builder) {
            return builder.params;
        }
    }
}
