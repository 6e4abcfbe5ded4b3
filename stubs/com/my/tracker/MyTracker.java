/*
 * Stand-in for the myTracker SDK's com.my.tracker.MyTracker: only the members this project calls.
 * Tracked events ("registration:<userId>", "login:<userId>") wait in pending, as the SDK batches
 * them, and flush moves them to sent, where a run can read what was handed on.
 */
package com.my.tracker;

import java.util.ArrayList;
import java.util.List;

public final class MyTracker {

    public static final List<String> pending = new ArrayList<>();
    public static final List<String> sent = new ArrayList<>();

    public static synchronized void trackRegistrationEvent(String userId) {
        pending.add("registration:" + userId);
    }

    public static synchronized void trackLoginEvent(String userId) {
        pending.add("login:" + userId);
    }

    public static synchronized void flush() {
        sent.addAll(pending);
        pending.clear();
    }
}
