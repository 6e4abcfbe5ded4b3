/*
 * Queues outgoing HTTP requests in a shared list and sends them one at a time from a single
 * low-priority background thread. initialize must run first: it stores the UploadListener, builds
 * the HTTP client and starts a loop that restores saved requests, then, about every 5 seconds,
 * flushes metrics and tracker batches and drains the queue. Each request's outcome is reported to
 * the UploadListener, and persistent requests that fail with a status other than 400 or 404 are
 * queued again. The running flag, set by startUploads and cleared by stopUploads, decides how
 * often periodic sends happen and whether the queue is saved to RequestCache after each pass.
 */
package app.tornerio.core;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.metrics.MetricsManager;
import k.a.a.e0.auth.AuthInterceptor;
import k.a.a.e0.auth.ClientCredentialsTokenProvider;
import app.gdpr.http.EventReporter;
import app.gdpr.http.HttpClient;
import app.gdpr.http.HttpEventReporter;
import app.gdpr.http.Request;
import app.gdpr.http.RequestCache;
import app.gdpr.http.Response;
import app.gdpr.http.RetryInterceptor;
import app.tracker.TrackerEventBatcher;
import k.a.a.util.UrlUtils;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;

public final class UploadQueue {

    /**
     * Stays null until the first initialize call creates it together with condition; the worker
     * loop holds this lock for each pass.
     */
    public static ReentrantLock lock;
    public static Thread thread;

    public static Condition condition;
    public static MetricsManager metricsManager;
    public static TrackerEventBatcher trackerBatcher;
    public static MRGSTransferManager.UploadListener uploadListener;

    /**
     * The head of the list is always the next request to send; every access in this class
     * synchronizes on the list itself.
     */
    public static final List<Request> pendingQueue = new ArrayList<>();
    /**
     * Persists the queue so restoreQueue can reload it when the worker thread starts.
     */
    public static final RequestCache bufferStore = new RequestCache();

    public static HttpClient httpClient;
    public static EventReporter apiClient;

    /**
     * Volatile because it is written by callers of startUploads/stopUploads and read on the worker
     * thread.
     */
    public static volatile boolean running = false;
    public static long startTime = 0L;

    public interface UploadCallback {
        void onSuccess(Request request, String response);

        void onFailure(Request request, int statusCode, Exception error);
    }

    public static ReentrantLock getLock() {
        return lock;
    }

    public static MetricsManager getMetricsManager() {
        return metricsManager;
    }

    public static TrackerEventBatcher getTrackerBatcher() {
        return trackerBatcher;
    }

    public static Condition getCondition() {
        return condition;
    }

    public static List getPendingQueue() {
        return pendingQueue;
    }

    public static RequestCache getBufferStore() {
        return bufferStore;
    }

    public static MRGSTransferManager.UploadListener getUploadListener() {
        return uploadListener;
    }

    public static EventReporter getApiClient() {
        return apiClient;
    }

    /**
     * performRequest uses httpClient, so this must run before any send. RetryInterceptor is added
     * before AuthInterceptor, and the token provider is built from the session's user id, key and
     * server hosts.
     */
    public static void initNetwork() {

        AppSession session = AppSession.getInstance();

        String appId = session.getUserId();
        String secret = session.getUserKey();

        ServerUrls serverUrls = MRGService.getMRGSHost();

        ClientCredentialsTokenProvider credentialsProvider = new ClientCredentialsTokenProvider(appId, secret, serverUrls);

        HttpClient.Builder builder = new HttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);

        builder.addInterceptor(new RetryInterceptor());
        builder.addInterceptor(new AuthInterceptor(credentialsProvider));

        httpClient = builder.build();
        apiClient = new HttpEventReporter(appId, serverUrls);

        metricsManager = MetricsManager.getInstance();
        trackerBatcher = TrackerEventBatcher.getInstance();
    }

    public static void startUploads() {
        running = true;
        // sendIfDue measures its 15-unit window from this moment.
        startTime = ByteCipher.currentTime();
        metricsManager.sendStoredEvents();
        trackerBatcher.flushAll();
        saveBufferAsync();
    }

    public static void stopUploads() {
        running = false;
        startTime = 0L;
    }

    public static void restoreQueue() {
        synchronized (pendingQueue) {
            // Inserting at index 0 puts saved requests ahead of any request queued before the
            // thread started.
            pendingQueue.addAll(0, bufferStore.loadRequests());
        }
    }

    public static void sendIfDue() {
        // Always sends when not running; when running, sends only within 15 units of startTime,
        // e.g. with startTime 100 it sends at time 110 but not at 120.
        if (!running || running && ByteCipher.currentTime() - startTime < 15L) {
            sendQueue();
        }
    }

    public static void sendPending() {
        sendIfDue();
    }

    /**
     * Skips the running/startTime check and drains the queue at once.
     */
    public static void sendNow() {
        sendQueue();
    }

    /**
     * Calls the listener exactly once: onFailure with code -1 on an IOException, onSuccess only
     * for HTTP 200, and onFailure with the real code for any other status, including other 2xx
     * codes.
     */
    public static void performRequest(Request request, UploadCallback listener) {

        Response response;

        try {
            response = httpClient.newCall(request).execute();
        } catch (IOException ex) {
            String message = "IOException url = " + request.url() + " message = " + ex.getMessage();
            listener.onFailure(request, -1, new MRGSTransferManager.MRGSTransferException(message));
            return;
        }

        int code = response.code();
        String payload = response.body();

        if (code == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(request, payload);
            return;
        }

        MRGSLog.vp("request url = " + request.url());
        MRGSLog.vp("responseCode = " + code);
        MRGSLog.vp("response = " + payload);

        String msg = "ResponseCode = " + code + " url = " + request.url() + " response = " + response;
        Exception error = new MRGSTransferManager.MRGSTransferException(msg);
        listener.onFailure(request, code, error);
    }

    /**
     * Appends, so the request is sent after everything already waiting.
     */
    public static void addToQueue(Request request) {
        synchronized (pendingQueue) {
            pendingQueue.add(request);
            MRGSLog.d("addToSendingBufferReadyObject: " + pendingQueue.size());
        }
    }

    /**
     * Puts the request at the head, so it is sent next.
     */
    public static void prependToQueue(Request request) {
        synchronized (pendingQueue) {
            pendingQueue.add(0, request);
            MRGSLog.d("addToSendingBufferReadyObject: " + pendingQueue.size());
        }
    }

    /**
     * A null or empty body is reported as a failure with null map data instead of being passed on
     * as a result.
     */
    public static void handleUploadResult(String result, MRGSMap params) {
        if (result == null || result.length() == 0)
            getUploadListener().uploadFailed(null, "Load Data is null", params);
        else
            getUploadListener().uploadFinished(result, params);
    }

    public static void onUploadSuccess(String result, MRGSMap params) {
        handleUploadResult(result, params);
    }

    /**
     * Synchronized on the class, so concurrent calls cannot start two workers.
     */
    public static synchronized void initialize(MRGSTransferManager.UploadListener uploadListener) {

        UploadQueue.uploadListener = uploadListener;

        initNetwork();

        // Only the first call starts the thread; later calls still replace the listener and
        // rebuild the network clients.
        if (thread == null) {

            Runnable job = new Runnable() {

                public void run() {

                    // Runs once per thread start, before the first pass.
                    UploadQueue.restoreQueue();

                    while (true) {

                        UploadQueue.getLock().lock();

                        try {
                            // не только отработка текущего массива отсылки , но и периодическая проверка
                            UploadQueue.getMetricsManager().flushIfNeeded();
                            UploadQueue.getTrackerBatcher().flushIfDue();
                            // The await that follows releases the lock while it waits and returns
                            // within 5 seconds, so the loop polls even when nothing wakes it.
                            UploadQueue.sendPending();

                            // раз в 5 секунд прерывает цикл ожидания и запускает перебор очереди на отправку
                            UploadQueue.getCondition().await(5, TimeUnit.SECONDS);

                        } catch (InterruptedException e) {
                            // An interrupt sends at once, ignoring the running window, and the
                            // loop goes on.
                            UploadQueue.sendNow();
                        } finally {
                            // Unlocking in finally keeps the lock free even when a send throws.
                            UploadQueue.getLock().unlock();
                        }
                    }
                }
            };

            thread = new Thread(job, "MRGSTransferManagerThreadV2");
            // The lock and condition are created before start(), so the new thread sees them on
            // its first getLock() call.
            lock = new ReentrantLock();
            condition = lock.newCondition();
            // The lowest priority lets uploads yield to other threads.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            if (MRGService.instance().crashReportsEnabled) {
                CrashHandler.installUncaughtHandler(thread);
            }
        }
    }

    public static void saveBufferAsync() {

        // Nothing is saved before MRGService is initialized.
        if (MRGService.isInitialized()) {

            final Runnable job = new Runnable() {
                public void run() {
                    try {
                        // Holding the list's monitor keeps it from changing while it is being
                        // written out; any error is only logged.
                        synchronized (getPendingQueue()) {
                            getBufferStore().saveRequests(getPendingQueue());
                        }
                    } catch (Throwable throwable) {
                        Log.e(MRGSLog.TAG, throwable.getMessage(), throwable);
                    }
                }
            };

            ThreadPool.execute(job);
        }
    }

    public static void sendQueue() {

        // Runs before the empty check, so the day rollover is checked on every pass.
        AppSession.getInstance().checkNewDay();

        // пустая очередь в обоих случаях нет смысла вызывать
        // 1. Нет интернета
        // 2. Данных для отправки нет

        boolean isEmpty;

        synchronized (pendingQueue) {
            isEmpty = pendingQueue.isEmpty();
        }

        if (!isEmpty) {

            // Only a reachability value above 0 allows sending; otherwise the queue is kept and
            // only a log line is written.
            int net = MRGSDevice.instance().getReachability();

            if (net > 0) {

                // Failed requests wait here until the pass ends, so each is tried once a pass.
                final List<Request> failed = new ArrayList<>();

                // Both callbacks take the original caller parameters from the "params" entry of
                // the request's built parameter map.
                UploadCallback listener = new UploadCallback() {

                    public void onSuccess(Request request, String response) {

                        MRGSMap params = UrlUtils.buildParams(request);

                        MRGSMap originParams = (MRGSMap) params.get("params");

                        onUploadSuccess(response, originParams);
                    }

                    public void onFailure(Request request, int statusCode, Exception ex) {

                        MRGSLog.vp("exception = " + ex.getLocalizedMessage());

                        // Requests marked non-persistent, or failing with 400 or 404, are dropped;
                        // others are re-appended to the tail after the pass.
                        if (request.isPersistent() && statusCode != HttpURLConnection.HTTP_BAD_REQUEST && statusCode != HttpURLConnection.HTTP_NOT_FOUND) {
                            failed.add(request);
                        }

                        MRGSMap params = UrlUtils.buildParams(request);

                        MRGSMap originParams = (MRGSMap) params.get("params");

                        getUploadListener().uploadFailed(params, ex.getMessage(), originParams);
                    }
                };

                Request request;

                // The head is removed under the lock, but the request runs outside it, so other
                // threads can add requests while it is sent.
                synchronized (pendingQueue) {

                    if (pendingQueue.size() > 0) {
                        request = pendingQueue.get(0);
                    } else {
                        request = null;
                    }

                    if (request != null) {
                        pendingQueue.remove(request);
                    }
                }

                // Requests added during the pass are also sent, and the pass ends when a read
                // finds the queue empty; failed ones are queued again after that.
                while (request != null) {

                    performRequest(request, listener);

                    synchronized (pendingQueue) {

                        if (pendingQueue.size() > 0) {
                            request = pendingQueue.get(0);
                        } else {
                            request = null;
                        }

                        if (request != null) {
                            pendingQueue.remove(request);
                        }
                    }
                }

                synchronized (pendingQueue) {
                    pendingQueue.addAll(failed);
                }

            } else {
                MRGSLog.function();
                MRGSLog.vp("can`t send, no internet connection");
            }
        }

        // After every pass, even an empty one, the queue is saved while uploads are running.
        if (running) {
            saveBufferAsync();
        }

    }
}
