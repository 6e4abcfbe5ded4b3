/*
 * Builds GDPR accepted and opened events and delivers them through EventSender, using
 * UnsentEventStore as a retry queue. Accepted events ("mrgsgdpr") go through sendWithOpenUdid,
 * which queues them while MRGService is not running and otherwise copies them with the open UDID
 * added. Every send ends in sendEvent, whose main-thread callback removes the stored event of that
 * action on success or stores this one on failure. sendStoredEvents replays the queue later
 * through the same paths.
 */
package app.gdpr;

import android.util.Log;

import java.util.Locale;

import app.gdpr.event.Event;
import app.gdpr.event.Event.EventBuilder;
import app.gdpr.event.GdprEvent;
import app.gdpr.event.GdprOpenEvent;
import gdpr.ui.GdprVersionHandler;
import app.tornerio.core.AppSession;
import app.tornerio.core.ByteCipher;
import app.tornerio.core.UdidStorage;
import k.a.a.util.StringUtils;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.utils.optional.Consumer;

/**
 * Реализация поставщика событий.
 *
 */
public class EventManagerImpl implements EventManager {

    /**
     * Отправщик событий.
     */
    public final EventSender sender;

    /**
     * Хранилище неотправленных событий.
     */
    public final UnsentEventStore store;

    /**
     * Конфигурация GDPR в приложении.
     * Используется для получения версии соглашения.
     */
    public final GdprVersionHandler config;

    public EventManagerImpl(GdprVersionHandler config) {
        // Uses the MRGService application context for storage, so that context has to be available
        // when this constructor runs.
        this(new EventSender(), new UnsentEventStore(MRGService.getAppContext()), config);
    }

    public EventManagerImpl(EventSender sender, UnsentEventStore store, GdprVersionHandler config) {
        this.sender = sender;
        this.store = store;
        this.config = config;
    }

    /**
     * Отправляет сохраненные события на трекер.
     */
    @Override
    public void sendStoredEvents() {
        for (Event event : store.getUnsentEvents()) {
            // Stored accepted events are replayed through sendWithOpenUdid so they get the device
            // ids. All sends start at once, and each result updates the store independently.
            if ("mrgsgdpr".equals(event.getAction())) {
                sendWithOpenUdid(event);
            } else {
                sendEvent(event);
            }
        }
    }

    /**
     * Отправляет сообщение о том, что пользователь принял соглашение.
     *
     * @param appId   Номер приложения, полученный при регистрации.
     * @param openDialog     Был ли пользователь проинформирован через диалог.
     * @param country        Код страны.
     * @param sendEmail      Была ли подписка на рассылку.
     */
    @Override
    public void sendAcceptedAgreement(final String appId, final boolean openDialog, final String country, final boolean sendEmail) {
        final EventBuilder builder = GdprEvent.createAccepted();
        String bundleName = AppSession.getInstance().getApplicationBundleName();
        // The fallback name is used only as the User-Agent header value below.
        if (StringUtils.isEmpty(bundleName)) {
            bundleName = "Unknown MRGS Application";
        }
        builder.setAppId(appId)
                .setAppName(AppSession.getInstance().getApplicationBundleName())
                .setAppVersion(AppSession.getInstance().getAppVersion())
                .setAgreementVersion(config.getAgreedVersion())
                .setCountry(country)
                .setDialog(openDialog ? 1 : 0)
                .setHash(UdidStorage.getGdprHash().orElse(ByteCipher.getFallbackHash()))
                .setLanguage(Locale.getDefault().getLanguage())
                .setSendEmail(sendEmail ? 1 : 0)
                .setTime(ByteCipher.currentTime())
                .setUserAgent(bundleName);
        // Accepted events are not sent directly because they also need the open UDID, which
        // sendWithOpenUdid fetches.
        sendWithOpenUdid(builder.build());
    }

    /**
     * Отправляет сообщение о том, что пользователь открыл соглашение.
     *
     * @param   appId   Номер приложения, полученный при регистрации.
     */
    @Override
    public void sendOpenAgreement(String appId) {
        final EventBuilder builder = GdprOpenEvent.create();
        builder.setAppId(appId)
                .setAgreementVersion(config.getAgreedVersion())
                .setHash(UdidStorage.getGdprHash().orElse(ByteCipher.getFallbackHash()));
        Event event = builder.build();
        Log.v("MRGSGDPR.EventManager", "sendOpenAgreement: " + event);
        // Open events skip the service-running check and the UDID lookup; a failed send still
        // queues them under "mrgsgdprOpen".
        sendEvent(event);
    }

    /**
     * Добавляет openUDID и idfa к мероприятию, затем отправляет его на трекер.
     *
     * Если MRGSService еще не инициализирован, сохраняет мероприятие на дальнейшую отправку
     *
     * @param   event   Событие, которое надо отправить.
     */
    public final void sendWithOpenUdid(final Event event) {
        // Before MRGService runs, the event is only queued; sendStoredEvents must be called later
        // to send it, and a newer accepted event replaces an older queued one.
        if (!MRGService.getIsRunService()) {
            Log.v("MRGSGDPR.EventManager", "sendUserAcceptedAgreement failed, cause MRGS is not initialized " +
                    "so we send the event later.");
            store.addEvent(event);
            return;
        }

        MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            @Override
            public void result(final String openUDID) {
                // Works on a new GdprEvent holding copies of all three maps, so the passed event
                // object is left without the ids.
                final GdprEvent.EventBuilder builder = GdprEvent.copyOf(event);
                builder
                        .setIdfa(openUDID)
                        .setOpenUdid(openUDID);
                Event builtEvent = builder.build();
                Log.v("MRGSGDPR.EventManager", "sendUserAcceptedAgreement: " + event);
                sendEvent(builtEvent);
            }
        });
    }

    /**
     * Отправляет мероприятие. При успехе удаляет его из хранилища, при неудаче сохраняет его на flash.
     *
     * @param   event   Событие, которое надо отправить.
     */
    public final void sendEvent(final Event event) {
        sender.send(event, new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean success) {
                // The callback runs on the main thread. On success, every stored event with this
                // action is dropped; on failure, this event replaces any stored one with the same
                // action, so it will be retried.
                if (success) {
                    store.removeEvent(event);
                } else {
                    store.addEvent(event);
                }
            }
        });
    }
}
