/*
 * Tracks one app's session timing and identity for the MRG service. onSessionStart stamps the
 * start time, may refresh the device id and queues an "applicationRun" request; sendExitEvent adds
 * the elapsed time to totals persisted through ByteCipher and queues "applicationExit".
 * checkNewDay and onSessionStart both compare the stored day key with today's to roll the daily
 * total. Package details are looked up lazily, cached in fields and assembled into request maps. A
 * login record is archived, encrypted and stored Base64-encoded, and registerOrLogin uses it to
 * tell a first launch from later ones.
 */
package app.tornerio.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import ru.pelraro.mrgservice.MRGSArchive;
import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;

public class AppSession {
    /**
     * Shared instance created lazily by getInstance; the constructor is public, so other instances
     * with their own timing state can also exist.
     */
    public static AppSession instance;

    /**
     * Cached package details; each stays null until its getter succeeds, so a failed lookup is
     * retried on the next call.
     */
    public String displayName;
    public String versionName;
    public String bundleIdentifier;
    public String bundleName;
    public String build;

    public String userId;
    public String userKey;

    /**
     * Value of ByteCipher.getCurrentTime() when the current session began; sendExitEvent and
     * checkNewDay measure elapsed time from it.
     */
    public int sessionStart = 0;
    /**
     * Last day key read from or written under "currentDayKey".
     */
    public int dayKey = 0;

    /**
     * When true, buildApplicationInfo adds updatedTime under "updated"; nothing in this class sets
     * it.
     */
    public boolean updated = false;
    public long updatedTime = 0;

    /**
     * In-memory copies of the totals persisted under "allSessionKey" and "todaySessionKey"; they
     * are reloaded from storage before each update.
     */
    public int allSessionTime = 0;
    public int todaySessionTime = 0;
    /**
     * Time of the last exit event; onSessionStart regenerates the session id when 300 or more has
     * passed since it. Starting at 0, the first start in a process regenerates whenever the
     * current time is at least 300.
     */
    public int lastCheckTime = 0;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null)
            instance = new AppSession();
        return instance;
    }

    public AppSession(){
        userKey = null;
        userId = null;
    }

    public void checkNewDay() {
        // Assigns the stored day key to dayKey and compares it with today's, so the block runs
        // only on the first call after the day changes.
        if ((dayKey = ByteCipher.getInt("currentDayKey", 0)) != ByteCipher.getDayKey()) {
            dayKey = ByteCipher.getDayKey();
            ByteCipher.putInt("currentDayKey", dayKey);

            // Time since session start, e.g. start 1000 and now 4600 gives 3600; a gap above 86400
            // or below zero is treated as 0 and not credited.
            float lastSession = ByteCipher.getCurrentTime() - sessionStart;
            if (lastSession > 86400.f || lastSession < 0.f) lastSession = 0.f;
            // The time up to now is counted here, so the session's exit counts only what follows.
            sessionStart = ByteCipher.getCurrentTime();

            // Reloads the persisted total before adding so time saved by sendExitEvent is kept;
            // the compound assignment narrows the float gap back to int.
            allSessionTime = ByteCipher.getInt("allSessionKey", 0);
            allSessionTime += lastSession;
            todaySessionTime += lastSession;
            // The daily total restarts at 0 for the new day, so the carried-over gap counts only
            // toward the all-time total.
            todaySessionTime = 0;

            ByteCipher.putInt("todaySessionKey", todaySessionTime);
            ByteCipher.putInt("allSessionKey", allSessionTime);
        }
    }
    /**
     * Credits the time since sessionStart to both persisted totals and queues the exit request
     * with the session length and new totals. Example: start 1000, now 1600, stored totals 5000
     * and 200 become 5600 and 800.
     */
    public void sendExitEvent() {
        int sessionNow = ByteCipher.getCurrentTime();
        int sessionLast = sessionNow - sessionStart;

        // Recorded for the 300-unit check in onSessionStart.
        lastCheckTime = sessionNow;

        allSessionTime = ByteCipher.getInt("allSessionKey", 0);
        todaySessionTime = ByteCipher.getInt("todaySessionKey", 0);

        allSessionTime += sessionLast;
        todaySessionTime += sessionLast;

        ByteCipher.putInt("allSessionKey", allSessionTime);
        ByteCipher.putInt("todaySessionKey", todaySessionTime);

        MRGSMap request = new MRGSMap();
        MRGSMap requestGet = new MRGSMap("action", "applicationExit");

        MRGSMap requestParams = new MRGSMap();
        requestParams.addObject("session", sessionLast);
        requestParams.addObject("allSession", allSessionTime);
        requestParams.addObject("todaySession", todaySessionTime);
        // Uses the session variant of application info, which leaves out version and build.
        requestParams.addObject("application", buildSessionApplicationInfo());
        request.put("GET", requestGet);
        request.put("POST", requestParams);

        // The request has a GET part naming the action and a POST part with the payload;
        // MRGSTransferManager sends it from its queue.
        MRGSTransferManager.addToQueue(request);
    }

    /**
     * Reads ANDROID_ID and hands it to ByteCipher as the device id; returns without doing anything
     * when the app context is not yet available.
     */
    public void generateSessionId(){
        Context context = MRGService.getAppContext();
        if(context == null)
            return;
        String sessionId = "";
        try {
            sessionId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            // Fallback lookup with the same key through Settings.System; if this also throws, the
            // initial value of sessionId is passed on.
            try {
                sessionId = Settings.System.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception ex2){
                ex2.printStackTrace();
            }
        }
        ByteCipher.setDeviceId(sessionId);
        MRGSLog.i("generateNewSessionId: " + ByteCipher.getDeviceId());
    }

    /***
     * The user id to use in the MRG service.
     *
     * @return The user id string or empty string if not present.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    /***
     * The user key to use in the MRG service.
     *
     * @return The user key string or empty string if not present.
     */
    public String getUserKey() {
        return userKey == null ? "" : userKey;
    }

    /**
     * Static bridge used by the anonymous callback in onSessionStart to build session application
     * info for a given session object.
     */
    public static MRGSMap applicationInfoOf(AppSession appSession) {
        return appSession.buildSessionApplicationInfo();
    }

    /**
     * Returns the package versionCode as a string, cached after the first successful lookup; null
     * when the context or package info is unavailable.
     */
    public String getApplicationBuild() {
        if (build != null)
            return build;

        try {
            Context context = MRGService.getAppContext();

            if (context != null) {

                PackageManager packageManager = context.getPackageManager();

                if (packageManager != null)
                    build = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode + "";

            }

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            build = null;
        } catch (Throwable throwable) {
            Log.e("MRGSApplication", "getApplicationBuild " + throwable.getMessage(), throwable);
        }

        return build;
    }

    /**
     * Reads the label via getApplicationInfo for the package given by
     * getApplicationBundleIdentifier; any failure is logged and leaves the cached value null.
     */
    public final String getApplicationBundleDisplayName() {
        if (displayName != null)
            return displayName;

        try {

            Context context = MRGService.getAppContext();

            if (context != null) {

                PackageManager packageManager = context.getPackageManager();

                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getApplicationBundleIdentifier(), PackageManager.GET_META_DATA);
                    displayName = packageManager.getApplicationLabel(applicationInfo).toString();
                }

            }

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e(MRGSLog.TAG, nameNotFoundException.getMessage(), nameNotFoundException);
        } catch (Throwable throwable) {
            MRGSLog.error("Exception on getApplicationBundleDisplayName - " + throwable.getMessage(), throwable);
        }

        return displayName;
    }

    public String getApplicationBundleIdentifier() {
        if (bundleIdentifier != null)
            return bundleIdentifier;

        try {
            // With no app context this call throws, is caught below and null is returned; the next
            // call tries again.
            bundleIdentifier = MRGService.getAppContext().getPackageName();
        } catch (Throwable throwable) {
            MRGSLog.error("getApplicationBundleIdentifier", throwable);
        }

        return bundleIdentifier;
    }

    /**
     * Returns the label of the context's own package, or "(unknown)" when no ApplicationInfo comes
     * back; null when the context is missing or the package is not found.
     */
    public String getApplicationBundleName() {
        if (bundleName != null)
            return bundleName;

        Context context = MRGService.getAppContext();
        // A missing context is only logged here; the null check inside the try then skips the
        // lookup.
        if (context == null) {
            MRGSLog.i("Unique: context is not initialized, initialize it first");
            bundleName = null;
        }

        try {

            if (context != null) {
                Context appContext = context.getApplicationContext();
                if (appContext != null) {
                    PackageManager packageManager = appContext.getPackageManager();
                    if (packageManager != null) {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                        bundleName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            bundleName = null;
        } catch (Throwable throwable) {
            MRGSLog.error("Exception on getApplicationBundleName - " + throwable.getMessage(), throwable);
        }

        return bundleName;
    }

    /**
     * Same caching pattern as getApplicationBuild, but returns the package versionName.
     */
    public String getAppVersion() {
        if (versionName != null)
            return versionName;

        try {
            Context context = MRGService.getAppContext();

            if (context != null) {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();

                if (packageManager != null)
                    versionName = packageManager.getPackageInfo(packageName, 0).versionName;

            }

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            versionName = null;
        } catch (Throwable throwable) {
            MRGSLog.error("Exception on getAppVersion - " + throwable.getMessage(), throwable);
        }

        return versionName;
    }

    /**
     * Each getter call fills its cached field before the field is read, so a key is added only
     * when its lookup succeeded.
     */
    public MRGSMap buildApplicationInfo() {
        MRGSMap applicationInfo = new MRGSMap();

        if (getApplicationBundleIdentifier() != null)
            applicationInfo.put("applicationBundleIdentifier", bundleIdentifier);

        if (getApplicationBundleName() != null)
            applicationInfo.put("applicationBundleName", bundleName);

        if (getApplicationBundleDisplayName() != null)
            applicationInfo.put("applicationBundleDisplayName", displayName);

        if(getAppVersion() != null)
            applicationInfo.put("applicationVersion", versionName);

        if(getApplicationBuild() != null)
            applicationInfo.put("applicationBuild", build);

        if(updated)
            applicationInfo.put("updated", updatedTime);

        return applicationInfo;
    }

    /**
     * Same map without version and build; used for the session run and exit requests.
     */
    public final MRGSMap buildSessionApplicationInfo() {
        MRGSMap applicationInfo = buildApplicationInfo();
        applicationInfo.remove("applicationVersion");
        applicationInfo.remove("applicationBuild");
        return applicationInfo;
    }

    /**
     * Reverses saveLoginData: Base64-decode, decrypt with the key decoded from
     * XorStrings.CIPHER_KEY, then unarchive. Returns null if the result is not an MRGSMap.
     */
    public final MRGSMap readStoredLogin(String storedData) {
        byte[] encrypted = Base64.decode(storedData, Base64.DEFAULT);
        byte[] xorKey = XorStrings.decodeXor(XorStrings.CIPHER_KEY).getBytes();
        byte[] decrypted = ByteCipher.decrypt(encrypted, xorKey);
        Object object = MRGSArchive.unarchive(decrypted);
        return object instanceof MRGSMap ? (MRGSMap) object : null;
    }

    /**
     * Returns true when no login record was stored, after saving a new one whose register and
     * login times are equal. Otherwise refreshes the login time in the stored record and returns
     * false; a stored record that cannot be read as a map is left as is and still yields false.
     */
    public boolean registerOrLogin() {
        int now = ByteCipher.getCurrentTime();
        String stored = ByteCipher.getString("MRGServiceApplication", null);

        if(stored != null){
            MRGSMap restored = readStoredLogin(stored);
            if (restored != null) {
                restored.addObject("applicationLoginTime", now);
                saveLoginData(restored);
            }
            return false;
        }

        MRGSMap registerData = new MRGSMap();
        registerData.addObject("applicationBundleIdentifier", getApplicationBundleIdentifier());
        registerData.addObject("applicationRegisterTime", now);
        registerData.addObject("applicationLoginTime", now);

        saveLoginData(registerData);

        return true;
    }

    /**
     * Archives the map, encrypts it with the same key readStoredLogin uses and stores it
     * Base64-encoded under "MRGServiceApplication", replacing any earlier record.
     */
    public final void saveLoginData(MRGSMap loginData) {
        byte[] xorKey = XorStrings.decodeXor(XorStrings.CIPHER_KEY).getBytes();
        byte[] data = MRGSArchive.archive(loginData).toBytes();
        String base64 = Base64.encodeToString(ByteCipher.encrypt(data, xorKey), Base64.DEFAULT);
        ByteCipher.putString("MRGServiceApplication", base64);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * Example: last exit at 10000 and start at 10200 keeps the id, since 200 is under 300; a start
     * at 10400 regenerates it.
     */
    public void onSessionStart(){
        sessionStart = ByteCipher.getCurrentTime();

        int timeSinceLastCheck = sessionStart - lastCheckTime;

        if ( timeSinceLastCheck >= 300)
            generateSessionId();

        // Unlike checkNewDay, a day change here only resets the stored daily total and credits no
        // earlier time.
        if ((dayKey = ByteCipher.getInt("currentDayKey", 0)) != ByteCipher.getDayKey()) {
            dayKey = ByteCipher.getDayKey();
            ByteCipher.putInt("currentDayKey", dayKey);
            ByteCipher.putInt("todaySessionKey", 0);
        }

        // The request is built only when the device data arrives; data that is not an MRGSMap is
        // dropped without queuing anything.
        MRGSDevice.Callback sendCallback = new MRGSDevice.Callback() {
            @Override
            public void callback(Object data) {
                if(data instanceof MRGSMap){
                    MRGSMap request = new MRGSMap();
                    request.put("GET", new MRGSMap("action", "applicationRun"));

                    MRGSMap requestParams = (MRGSMap)data;

                    // The device map itself becomes the POST payload, with application info added
                    // under "application".
                    requestParams.addObject("application", applicationInfoOf(AppSession.this));

                    request.put("POST", requestParams);

                    MRGSTransferManager.addToQueue(request);
                }
            }
        };

        MRGSDevice.instance().getSendDictionary(sendCallback);
    }
}
