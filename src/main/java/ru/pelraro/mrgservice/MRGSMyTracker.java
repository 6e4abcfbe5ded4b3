/*
 * Hands the game's registration and login events, with the current MRGSUsers id, on to the
 * myTracker SDK, and asks it to send what it holds.
 */
package ru.pelraro.mrgservice;

import com.my.tracker.MyTracker;

public class MRGSMyTracker {

    private static final MRGSMyTracker INSTANCE = new MRGSMyTracker();

    public static MRGSMyTracker getInstance() {
        return INSTANCE;
    }

    public void flush() {
        MyTracker.flush();
    }

    public void trackRegistrationEvent() {
        MyTracker.trackRegistrationEvent(MRGSUsers.instance().getCurrentUserId());
    }

    public void trackLoginEvent() {
        MyTracker.trackLoginEvent(MRGSUsers.instance().getCurrentUserId());
    }
}
