/*
 * Start and lifecycle of the SDK. service keeps the application context and the app's credentials,
 * starts the upload queue with the config manager as its listener, hooks the GDPR version handler
 * to config updates, picks the advertising-id source, replays stored GDPR events, checks the
 * framework dependencies and installs the crash handler. onStart opens a session, logs the app in,
 * lets the queue send on every pass and starts the config request and the periodic log upload;
 * onStop sends the exit event and starts the uploads of an app going to the background. The
 * server addresses come from one DefaultServerUrls whose public fields may be set before service.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import app.config.ConfigManager;
import app.config.ConfigManagerImpl;
import app.gdpr.EventManagerImpl;
import app.gdpr2.GdprManager;
import app.tornerio.core.AppSession;
import app.tornerio.core.CrashHandler;
import app.tornerio.core.DefaultServerUrls;
import app.tornerio.core.DependencyChecker;
import app.tornerio.core.LogUploader;
import app.tornerio.core.UploadQueue;
import k.a.a.e0.ads.AdvertisingIdManager;

public class MRGService {

    private static final String FRAMEWORK_VERSION = "4.9.3";

    private static final DefaultServerUrls serverUrls = new DefaultServerUrls();
    private static final LogUploader logUploader = new LogUploader();

    private static MRGService instance;
    private static volatile Context appContext;
    private static volatile boolean initialized = false;

    /**
     * Whether uncaught exceptions of the main and upload threads are logged and their log sent;
     * read by service and UploadQueue.initialize, so it must be set before service.
     */
    public boolean crashReportsEnabled = true;

    private MRGService() {
    }

    public static synchronized MRGService instance() {
        if (instance == null) {
            instance = new MRGService();
        }
        return instance;
    }

    /**
     * Starts the SDK once; later calls return the running instance unchanged.
     *
     * @param options the "billing" option chooses the advertising-id source; may be null
     */
    public static MRGService service(Context context, Bundle options, String appId, String appSecret) {
        final MRGService service = instance();
        synchronized (MRGService.class) {
            if (initialized) {
                return service;
            }
            setAppContext(context);
            MRGSLog.getCollector().enabled = service.crashReportsEnabled;

            AppSession session = AppSession.getInstance();
            session.setUserId(appId);
            session.setUserKey(appSecret);

            ConfigManagerImpl config = (ConfigManagerImpl) ConfigManager.getInstance();
            UploadQueue.initialize(config);
            config.addListener(GdprManager.getInstance().versionProvider);

            AdvertisingIdManager.init(options);
            initialized = true;

            new EventManagerImpl(GdprManager.getInstance().versionProvider).sendStoredEvents();

            if (!DependencyChecker.checkVersions(FRAMEWORK_VERSION)) {
                MRGSLog.error("MRGService dependencies do not match framework version " + FRAMEWORK_VERSION);
            }
            if (service.crashReportsEnabled) {
                CrashHandler.installUncaughtHandler(Looper.getMainLooper().getThread());
            }
            MRGSLog.i("MRGService started for app " + appId);
        }
        return service;
    }

    /**
     * Keeps the application context for the calls that come before service, such as a GDPR
     * acceptance; the first one given stays.
     */
    public static synchronized void setAppContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DefaultServerUrls getMRGSHost() {
        return serverUrls;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean getIsRunService() {
        return initialized;
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(appContext, name);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Crash hook: logs the exception and sends the collected log at once.
     */
    public static void onUncaughtException(Thread thread, Throwable ex) {
        MRGSLog.error("Uncaught exception in thread " + thread.getName(), ex);
        logUploader.sendLogs(true);
        // The crashing thread may be the upload thread itself, so the queue is drained here.
        UploadQueue.sendNow();
    }

    public void onStart(Activity activity) {
        AppSession session = AppSession.getInstance();
        session.onSessionStart();
        session.registerOrLogin();
        UploadQueue.stopUploads();
        ((ConfigManagerImpl) ConfigManager.getInstance()).requestConfig();
        logUploader.sendLogs(false);
    }

    public void onStop(Activity activity) {
        AppSession.getInstance().sendExitEvent();
        UploadQueue.startUploads();
    }
}
