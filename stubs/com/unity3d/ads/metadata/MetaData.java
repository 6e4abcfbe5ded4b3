/*
 * Stand-in for the Unity Ads SDK's MetaData: only the members this project calls. Values set on an
 * instance reach the SDK when it is committed; here commit logs them with the app's package name,
 * so a run can read them back.
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {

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
        Log.i("UnityAds", "commit metadata of " + context.getPackageName() + ": " + values);
    }
}
