/*
 * Asynchronously adds device, user and app fields to a metric event once the OpenUDID lookup
 * answers, then passes the result to the callback. A new event is built from a copy of the
 * original's map, so the original is left unchanged, and build stamps eventTime again. A field
 * whose lookup gives null, such as a missing MyGames id, is left out by put, so its key is absent.
 */
package app.metrics;

import app.tornerio.core.AppSession;
import app.mygames.MyGamesUserStore;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public final class MetricDeviceEnricher {
    public static void enrichWithDeviceInfo(final MetricEvent event, final Consumer<MetricEvent> callback) {
        MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            @Override public void result(String deviceId) {
                MetricEvent.MetricEventBuilder builder = event.toBuilder();
                builder.put("deviceId", deviceId);
                builder.put("userId", MRGSUsers.instance().getCurrentUserId());
                builder.put("mygamesUserId", MyGamesUserStore.loadMyGamesUserId());
                builder.put("idfa", MRGSDevice.instance().getAdvertisingId());
                builder.put("country", MRGSDevice.instance().getCountry());
                builder.put("language", MRGSDevice.instance().getLanguage());
                builder.put("appVersion", AppSession.getInstance().getAppVersion());
                builder.put("appBuild", AppSession.getInstance().getApplicationBuild());

                callback.accept(builder.build());
            }
        });
    }
}
