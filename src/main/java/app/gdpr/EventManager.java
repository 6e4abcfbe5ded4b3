package app.gdpr;

/**
 * EventManager отправляет события GDPR.
 *
 * Предоставляет методы для отправки событий на трекер.
 *
 */
public interface EventManager {

    /**
     * Отправляет сохраненные события на трекер.
     */
    void sendStoredEvents();


    /**
     * Отправляет сообщение о том, что пользователь принял соглашение
     *
     *
     * @param appId  Номер приложения, полученный при регистрации.
     * @param openDialog  Был ли пользователь проинформирован через диалог.
     * @param countryCode  Код страны.
     * @param sendEmail  Была ли подписка на рассылку.
     */
    void sendAcceptedAgreement(final String appId, final boolean openDialog, final String countryCode, final boolean sendEmail);


    /**
     * Отправляет сообщение о том, что пользователь открыл соглашение.
     *
     * @param appId  Номер приложения, полученный при регистрации.
     *
     */
    void sendOpenAgreement(String appId);
}
