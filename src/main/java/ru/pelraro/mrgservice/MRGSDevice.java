/*
 * Device facts for requests and events: network reachability, a stable open UDID (made once and
 * kept in the open_udid_cache preferences), the advertising id from the chosen provider, locale
 * and system version, and the device dictionary sent with the application-run event. The UDID
 * and the dictionary are answered on a pool thread, so callbacks may look up the advertising id,
 * which must not run on the main thread.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import app.tornerio.core.AppSession;
import app.tornerio.core.ByteCipher;
import app.tornerio.core.ThreadPool;
import app.tornerio.core.UdidStorage;
import k.a.a.e0.ads.AdvertisingIdManager;

public class MRGSDevice {

    private static final String UDID_STORAGE = "openudid";

    private static final MRGSDevice INSTANCE = new MRGSDevice();

    public interface Callback {
        void callback(Object data);
    }

    public interface CallbackOpenUDID {
        void result(String udid);
    }

    public static MRGSDevice instance() {
        return INSTANCE;
    }

    /**
     * @return 1 while a network is connected, 0 otherwise
     */
    public int getReachability() {
        Context context = MRGService.getAppContext();
        if (context == null) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() ? 1 : 0;
    }

    public void getOpenUDID(final CallbackOpenUDID callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                callback.result(openUdid());
            }
        });
    }

    private synchronized String openUdid() {
        String udid = UdidStorage.getUdid(UDID_STORAGE);
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
            UdidStorage.cacheUdid(UDID_STORAGE, udid);
        }
        return udid;
    }

    /**
     * Answers with an MRGSMap of the device's ids, model, system, locale and app version.
     */
    public void getSendDictionary(final Callback callback) {
        getOpenUDID(new CallbackOpenUDID() {
            @Override
            public void result(String udid) {
                MRGSMap device = new MRGSMap();
                device.addObject("openUDID", udid);
                device.addObject("deviceId", ByteCipher.getDeviceId());
                device.addObject("idfa", getAdvertisingId());
                device.addObject("platform", "Android");
                device.addObject("manufacturer", Build.MANUFACTURER);
                device.addObject("model", Build.MODEL);
                device.addObject("systemVersion", getSystemVersion());
                device.addObject("language", getLanguage());
                device.addObject("country", getCountry());
                device.addObject("timezone", TimeZone.getDefault().getID());
                device.addObject("appVersion", AppSession.getInstance().getAppVersion());
                device.addObject("appBuild", AppSession.getInstance().getApplicationBuild());
                callback.callback(device);
            }
        });
    }

    /**
     * @return the advertising id, or null when no provider was chosen or it cannot answer
     */
    public String getAdvertisingId() {
        try {
            return AdvertisingIdManager.getAdvertisingInfo(MRGService.getAppContext()).getId();
        } catch (Exception e) {
            MRGSLog.vp("MRGSDevice advertising id unavailable: " + e);
            return null;
        }
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
