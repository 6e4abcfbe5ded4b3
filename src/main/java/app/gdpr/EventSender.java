/*
 * Sends one Event asynchronously as an HTTP POST on a pool thread and reports the outcome to a
 * callback on the main thread. send checks reachability, builds the URL from the event's query
 * params, attaches its post params and headers, fires the request, and counts only status 200 as
 * success. Every path through send ends in exactly one postResult call, so the callback always
 * fires once, even with no network or after an exception.
 */
package app.gdpr;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import app.gdpr.event.Event;
import app.tornerio.core.ByteCipher;
import app.tornerio.core.ThreadPool;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSRestClient;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public final class EventSender {
    /**
     * Асинхронно отсылает мероприятие. Об окончании операции сигналит коллбак.
     * Если произошла ошибка, то метод postResult(false, callback) нотифицирует коллбэк, что задача не прошла.
     *
     * Если нет сети, нотифицирует коллбэк об ошибке.
     *
     * @param   event   Событие
     * @param   callback    Получатель результата. Нотифицируется, когда результат готов.
     */
    public void send(final Event event, final Consumer<Boolean> callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // With no reachability, the request is skipped and success stays false, so the
                // callback still gets false.
                if (MRGSDevice.instance().getReachability() > 0) {
                    try {
                        final String query = ByteCipher.buildQuery(event.getQueryParams(), null);
                        // The query string built from the event's query params is appended after
                        // "?" to the host value, so query params travel in the URL rather than the
                        // body.
                        final MRGSRestClient rest = new MRGSRestClient(MRGService.getMRGSHost().getHostUrl() + "?" + query);
                        // Keys and values are cast to String; a non-String entry throws
                        // ClassCastException, which the catch below turns into a failed send.
                        for (Map.Entry<Object, Object> post: event.getPostParams().entrySet()) {
                            rest.addParam((String) post.getKey(), (String) post.getValue());
                        }
                        final MRGSMap headers = event.getHeaderParams();
                        for (Map.Entry<Object, Object> header: headers.entrySet()) {
                            rest.addHeader((String) header.getKey(), (String) header.getValue());
                        }
                        rest.execute(MRGSRestClient.RequestMethod.POST);
                        // Only exactly 200 counts as success; for example, 201 or 204 leaves
                        // success false and the event is treated as unsent.
                        if (rest.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            success = true;
                        }
                    } catch (Throwable t) {
                        // Catching Throwable means any failure, including runtime errors from the
                        // casts, is only logged and reported as false.
                        Log.e("MRGSGDPR.EventSender", "Could not send event, cause: " + t);
                    }
                }
                postResult(success, callback);
            }
        });
    }

    /**
     * Выполняет коллбек, но уже логичеки присоединённый к основному потоку программы.
     *
     * @param   success     Было ли событие отправлено.
     * @param   callback    Получатель результата, может быть null.
     */
    public final void postResult(boolean success, Consumer<Boolean> callback) {
        // The callback is always delivered through the main thread, so callers update shared state
        // there and not on the pool thread; a null callback is silently ignored.
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.accept(success);
                }
            }
        });
    }
}
