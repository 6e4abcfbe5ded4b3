/*
 * Stand-in for the Unity Ads SDK's MetaData: only the members this project calls. Values set on an
 * instance reach the SDK when it is committed; here commit copies them into committed, where a run
 * can read them back.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {

    public static final Map<String, Object> committed = new ConcurrentHashMap<>();

    private final Context context;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
        this.context = context;
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        committed.putAll(values);
    }
}
