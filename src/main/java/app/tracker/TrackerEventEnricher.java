/*
 * Fills a tracker event with device, session, user, app and time fields once the OpenUDID lookup
 * answers, then hands the same event to the callback. Unlike the metric enricher, it writes into
 * the given event instead of building a copy, so the caller's object is changed. The callback runs
 * inside the getOpenUDID result, on whatever thread that call uses. The SDK version is a fixed
 * text value.
 */
package app.tracker;

import app.tornerio.core.AppSession;
import app.tornerio.core.ByteCipher;
import app.mygames.MyGamesUserStore;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public final class TrackerEventEnricher {
    public static void enrichEvent(final MRGSTrackerEvent event, final Consumer<MRGSTrackerEvent> callback) {
        MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            @Override public void result(String udid) {
                event.putParam("deviceId", udid);
                event.putParam("sessionId", ByteCipher.getSessionId());
                event.putParam("userId", MRGSUsers.instance().getCurrentUserId());
                event.putParam("mygamesUserId", MyGamesUserStore.loadMyGamesUserId());
                event.putParam("idfa", MRGSDevice.instance().getAdvertisingId());
                event.putParam("country", MRGSDevice.instance().getCountry());
                event.putParam("language", MRGSDevice.instance().getLanguage());
                event.putParam("appVersion", AppSession.getInstance().getAppVersion());
                event.putParam("appBuild", AppSession.getInstance().getApplicationBuild());
                event.putParam("eventTime", ByteCipher.currentTimeSeconds());
                event.putParam("systemVersion", MRGSDevice.instance().getSystemVersion());
                event.putParam("mrgsSDKVersion", "4.9.3:11326");

                callback.accept(event);
            }
        });
    }
}
