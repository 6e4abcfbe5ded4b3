/*
 * Represents a request to the tracker as three MRGSMaps: query params, which also hold the
 * "action" name, POST body params and HTTP headers. EventBuilder writes fields straight into the
 * event it wraps, and build returns that same object. toJson and fromJson convert an event to and
 * from one JSON object so that UnsentEventStore can persist it and read it back.
 */
package app.gdpr.event;

import java.util.Map;

import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSMap;

/**
 * Класс, реализующий логику мероприятия, которое предназначено для дальнейшей отправки на сервер.
 */
public class Event {

    /**
     * Query-string parameters; "action" lives here and identifies the event kind for storage and
     * replay.
     */
    public final MRGSMap getParams = new MRGSMap();

    /**
     * Body parameters; only string values can be sent by EventSender.
     */
    public final MRGSMap postParams = new MRGSMap();

    /**
     * Header name-value pairs sent with the request.
     */
    public final MRGSMap headerParams = new MRGSMap();

    /**
     * Создает событие без действия; используется при десериализации.
     */
    public Event() {
    }

    /**
     * Конструктор события.
     *
     * Создает событие по данному имени и инициализирует внутреннее хранилище атрибутов.
     *
     * @param eventName Имя действия.
     */
    public Event(final String eventName) {
        // The action is stored as an ordinary query param, so it also appears in the request URL.
        getParams.addObject("action", eventName);
    }

    public MRGSMap getQueryParams() {
        return getParams;
    }

    /**
     * Static accessors give the builder direct access to the live maps without copying them.
     */
    public static MRGSMap queryParamsOf(Event event) {
        return event.getParams;
    }

    public static MRGSMap postParamsOf(Event event) {
        return event.postParams;
    }

    public static MRGSMap headerParamsOf(Event event) {
        return event.headerParams;
    }

    public MRGSMap getHeaderParams() {
        return headerParams;
    }

    public MRGSMap getPostParams() {
        return postParams;
    }

    /**
     * Сериализует мероприятие в строку JSON;
     *
     * @return Строка, содержащая мероприятие JSON.
     */
    public String toJson() {
        // Produces {"get_params":{...},"post_params":{...},"header_params":{...}}, the only layout
        // fromJson reads.
        final MRGSMap map = new MRGSMap();
        map.addObject("get_params", getParams);
        map.addObject("post_params", postParams);
        map.addObject("header_params", headerParams);
        return map.asJsonString();
    }

    /**
     * Десериализует мероприятие из строки JSON.
     *
     * @param   json    Строка с описанием мероприятия на языке JSON.
     * @returns Событие.
     */
    public static Event fromJson(final String json) {
        // Unparseable JSON yields an empty event whose getAction() is "", so all such events match
        // each other in the store.
        final MRGSMap map = MRGSJson.mapWithString(json);
        final Event event = new Event();
        if (map == null) {
            return event;
        }

        if (map.containsKey("get_params")) {
            // Only sections that are present get restored; a missing section leaves that map empty
            // and does not fail.
            event.getParams.putAll((Map<String, Object>) map.get("get_params", new MRGSMap()));
        }
        if (map.containsKey("post_params")) {
            event.postParams.putAll((Map<String, Object>) map.get("post_params", new MRGSMap()));
        }
        if (map.containsKey("header_params")) {
            event.headerParams.putAll((Map<String, Object>) map.get("header_params", new MRGSMap()));
        }
        return event;
    }

    /**
     * Получает мероприятие, которое было зарегистрировано событием.
     *
     * @return Событие.
     */
    public String getAction() {
        // Returns "" when no action is set, as with the no-argument constructor.
        return (String) getParams.get("action", "");
    }

    @Override
    public String toString() {
        return "Event" +
                "{getParams=" + getParams +
                ", postParams=" + postParams +
                ", headerParams=" + headerParams +
                '}';
    }

    /**
     * Fluent setter chain over a single event. Each setter overwrites the key it writes, and later
     * setters after build() still change the built event because no copy is made.
     */
    public static final class EventBuilder {

        public final Event event;

        public EventBuilder(final Event event) {
            this.event = event;
        }

        public EventBuilder setUserAgent(final String userAgent) {
            // Sent as the HTTP User-Agent header, not as a query param.
            headerParamsOf(event).addObject("User-Agent", userAgent);
            return this;
        }

        public EventBuilder setCountry(final String countryCode) {
            queryParamsOf(event).addObject("country", countryCode);
            return this;
        }

        /**
         * Устаналивает, был ли пользователь проинформирован через диалог или нет.
         *
         * @param openDialog    Имел ли уже место диалог.
         * @returns EventBuilder
         */
        public EventBuilder setDialog(final int openDialog) {
            // Expects 1 or 0, as produced from a boolean by the caller.
            queryParamsOf(event).addObject("dialog", openDialog);
            return this;
        }

        public EventBuilder setHash(final String hash) {
            queryParamsOf(event).addObject("hash", hash);
            return this;
        }

        public EventBuilder setIdfa(final String idfa) {
            // Goes into the POST body together with openUDID, which keeps both device ids out of
            // the URL.
            postParamsOf(event).addObject("idfa", idfa);
            return this;
        }

        /**
         * Устанавливает версию соглашения с которым пользователь согласился.
         *
         * @param   version Версия соглашения.
         * @returns EventBuilder
         */
        public EventBuilder setAgreementVersion(int version) {
            queryParamsOf(event).addObject("agreementVersion", version);
            return this;
        }

        public EventBuilder setAppId(final String appId) {
            queryParamsOf(event).addObject("appId", appId);
            return this;
        }

        public EventBuilder setAppName(final String appName) {
            queryParamsOf(event).addObject("appName", appName);
            return this;
        }

        public EventBuilder setAppVersion(final String appVersion) {
            queryParamsOf(event).addObject("appVersion", appVersion);
            return this;
        }

        public EventBuilder setLanguage(final String language) {
            queryParamsOf(event).addObject("language", language);
            return this;
        }

        /**
         * Отмечает событие о том, что была получена подписка на рассылку.
         *
         * @param   sendEmail Получение подписки 1 или 0.
         * @returns EventBuilder
         */
        public EventBuilder setSendEmail(final int sendEmail) {
            queryParamsOf(event).addObject("sendEmail", sendEmail);
            return this;
        }

        /**
         * Stored as an int query value.
         */
        public EventBuilder setTime(final int time) {
            queryParamsOf(event).addObject("time", time);
            return this;
        }

        public EventBuilder setOpenUdid(final String openUDID) {
            postParamsOf(event).addObject("openUDID", openUDID);
            return this;
        }

        public Event build() {
            // Returns the wrapped instance itself, so the builder and the result share state.
            return event;
        }
    }
}
