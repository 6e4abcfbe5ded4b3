/*
 * The game's current user id, kept in the "mrgs.users" preferences so it outlives the process;
 * the metric and tracker enrichers and MRGSMyTracker read it.
 */
package ru.pelraro.mrgservice;

import android.content.SharedPreferences;

public class MRGSUsers {

    private static final String PREFERENCES = "mrgs.users";
    private static final String USER_ID = "currentUserId";

    private static final MRGSUsers INSTANCE = new MRGSUsers();

    private String userId;

    public static MRGSUsers instance() {
        return INSTANCE;
    }

    /**
     * @return the id last set, or null when none was ever set
     */
    public synchronized String getCurrentUserId() {
        if (userId == null) {
            userId = prefs().getString(USER_ID, null);
        }
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
        prefs().edit().putString(USER_ID, userId).apply();
    }

    private static SharedPreferences prefs() {
        return MRGService.getSharedPreferences(PREFERENCES);
    }
}
