/*
 * Untyped key-value map for request parameters and parsed JSON replies. get(key, default) falls
 * back to the default for a missing or null value; asJsonString writes nested maps and lists as
 * JSON objects and arrays.
 */
package ru.pelraro.mrgservice;

import java.util.HashMap;

import org.json.JSONObject;

public class MRGSMap extends HashMap<Object, Object> {

    public MRGSMap() {
    }

    public MRGSMap(Object key, Object value) {
        put(key, value);
    }

    public void addObject(String key, Object value) {
        put(key, value);
    }

    public Object valueForKey(String key) {
        return get(key);
    }

    public Object get(Object key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    public String asJsonString() {
        return new JSONObject(this).toString();
    }
}
