/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: only the members this project calls. One
 * instance per process records what it receives in its public fields so a run can read it back;
 * user properties are logged. As in Firebase, events are kept only while analytics collection is
 * enabled.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public volatile boolean analyticsCollectionEnabled = true;
    public volatile String userId;
    /** Each logged event name with a copy of its parameters. */
    public final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Map.Entry<String, Bundle>>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        analyticsCollectionEnabled = enabled;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "setUserProperty " + name + " = " + value);
    }

    public void logEvent(String name, Bundle params) {
        if (!analyticsCollectionEnabled) return;
        events.add(new AbstractMap.SimpleImmutableEntry<String, Bundle>(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
