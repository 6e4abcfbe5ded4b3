/*
 * Helper functions for tracker events: normalizing an endpoint, measuring the byte size of an
 * event's JSON, and copying parameters into a map while skipping null keys and values. The size is
 * what TrackerEventBatcher compares against its batch limit, and the normalized endpoint is its
 * grouping key.
 */
package app.tracker;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import k.a.a.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;

public class TrackerUtils {
    public static String normalizeEndpoint(String endpoint) {
        if (StringUtils.isEmpty(endpoint)) {
            return endpoint;
        }

        // Adds a leading and a trailing slash only where missing, so "events" and "/events" both
        // become "/events/"; empty or null input is returned unchanged.
        String currentEndpoint = endpoint;
        if (!endpoint.startsWith("/")) {
            currentEndpoint = "/" + currentEndpoint;
        }

        if (!endpoint.endsWith("/")) {
            currentEndpoint = currentEndpoint + "/";
        }

        return currentEndpoint;
    }

    public static int measureEventSize(MRGSTrackerEvent event) throws JSONException {
        // Length is counted in UTF-8 bytes, not characters, so a two-byte character such as é adds
        // 2.
        byte[] eventBytes = event.toJson().toString().getBytes(Charset.forName("utf-8"));
        return eventBytes.length;
    }

    public static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public static void putJsonParams(Map<String, Object> map, String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }

        JSONObject params = null;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker optParams, failed: " + e);
        }

        if (params == null) {
            return;
        }

        for (Iterator<String> keys = params.keys(); keys.hasNext();) {
            String key = keys.next();
            try {
                putIfNotNull(map, key, params.get(key));
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker optParams, skip key: " + key + " cause: " + e);
            }
        }
    }

    public static void putAllParams(Map<String, Object> into, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            putIfNotNull(into, entry.getKey(), entry.getValue());
        }
    }
}
