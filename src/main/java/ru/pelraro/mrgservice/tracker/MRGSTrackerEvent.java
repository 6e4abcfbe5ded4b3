/*
 * One tracker event: the endpoint it is sent to and its parameters. Null keys and values are
 * skipped; toJson writes the parameters as one JSON object.
 */
package ru.pelraro.mrgservice.tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerUtils;

public class MRGSTrackerEvent {

    public String endpoint;

    private final Map<String, Object> params = new HashMap<>();

    public MRGSTrackerEvent(String endpoint) {
        this.endpoint = endpoint;
    }

    public void putParam(String key, Object value) {
        TrackerUtils.putIfNotNull(params, key, value);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            json.put(param.getKey(), JSONObject.wrap(param.getValue()));
        }
        return json;
    }

    @Override
    public String toString() {
        return "MRGSTrackerEvent{endpoint=" + endpoint + ", params=" + params + "}";
    }
}
