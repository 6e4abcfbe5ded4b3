/*
 * Reads the stored open UDID and GDPR hash from the service's shared preferences.
 */
package app.tornerio.core;

import android.content.SharedPreferences;

import ru.pelraro.mrgservice.MRGService;
import k.a.a.util.function.Optional;

public class UdidStorage {
    private static final String OPEN_UDID_CACHE = "open_udid_cache";
    private static final String OPENUDID = "openUdid";


    /**
     * Returns an empty Optional when nothing is stored under "gdpr_hash_key".
     */
    public static Optional<String> getGdprHash() {
        SharedPreferences preferences = MRGService.getSharedPreferences("");
        String gdprKey = preferences.getString("gdpr_hash_key", null);
        return Optional.ofNullable(gdprKey);
    }


    /**
     * Checks the "open_udid_cache" preferences first, then the named storage; a value found there
     * is copied into the cache so later calls return it without reading storage. Returns null when
     * neither holds one.
     */
    public static String getUdid(String storage) {
        SharedPreferences cache = MRGService.getSharedPreferences(OPEN_UDID_CACHE);
        String udid = cache.getString(OPENUDID, null);
        if (udid != null) return udid;
        udid = MRGService.getSharedPreferences(storage).getString(OPENUDID, null);
        if (udid != null) {
            cacheUdid(storage, udid);
        }
        return udid;
    }


    public static void cacheUdid(String storage, String udid) {
        SharedPreferences preferences = MRGService.getSharedPreferences(OPEN_UDID_CACHE);
        preferences.edit().putString(OPENUDID, udid).apply();
    }
}
