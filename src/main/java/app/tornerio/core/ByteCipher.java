/*
 * Shared helpers of the SDK core: form/query encoding of parameter maps, values kept in the
 * "mrgservice" preferences file, clock readings in seconds, a reversible XOR cipher over a key
 * (an empty key leaves the bytes as they are), request and session ids, and the device id with a
 * hash derived from it.
 */
package app.tornerio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;

public class ByteCipher {

    private static final String PREFERENCES = "mrgservice";
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private static String deviceId;

    /**
     * Encodes the map as key=value pairs joined by '&', URL-escaped. A nested map is written
     * with its entries named prefix[key]; prefix is null at the top level.
     */
    public static String encodeParams(MRGSMap params, String prefix) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            String key = prefix == null ? String.valueOf(entry.getKey()) : prefix + "[" + entry.getKey() + "]";
            Object value = entry.getValue();
            String pair = value instanceof MRGSMap ? encodeParams((MRGSMap) value, key)
                    : Uri.encode(key) + "=" + Uri.encode(value == null ? "" : String.valueOf(value));
            if (pair.length() > 0) {
                out.append(out.length() > 0 ? "&" : "").append(pair);
            }
        }
        return out.toString();
    }

    /**
     * The query string for a URL, encoded as encodeParams does.
     */
    public static String buildQuery(MRGSMap params, String prefix) {
        return encodeParams(params, prefix);
    }

    private static SharedPreferences preferences() {
        return MRGService.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String loadString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * @return the number of days since 1970-01-01 in the local time zone
     */
    public static int getDayKey() {
        long now = System.currentTimeMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static int currentTime() {
        return (int) currentTimeSeconds();
    }

    public static int getCurrentTime() {
        return currentTime();
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return decrypt(data, key, false);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return decrypt(data, key, false);
    }

    /**
     * XORs the data with the key repeated over its length; applying it twice gives the data back.
     *
     * @param inPlace whether the result is written into data itself instead of a copy
     * @return the result, or null when data is null
     */
    public static byte[] decrypt(byte[] data, byte[] key, boolean inPlace) {
        if (data == null) {
            return null;
        }
        byte[] out = inPlace ? data : data.clone();
        for (int i = 0; key.length > 0 && i < out.length; i++) {
            out[i] ^= key[i % key.length];
        }
        return out;
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * @return a 32-digit hex hash of the device id, read from ANDROID_ID when none is set
     */
    public static String getFallbackHash() {
        String id = deviceId != null ? deviceId
                : Settings.Secure.getString(MRGService.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] bytes = String.valueOf(id).getBytes(Charset.forName("UTF-8"));
        return UUID.nameUUIDFromBytes(bytes).toString().replace("-", "");
    }

    /**
     * @return the id of this process's session, made once when the class loads
     */
    public static String getSessionId() {
        return SESSION_ID;
    }
}
