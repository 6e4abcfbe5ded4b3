/*
 * Wraps a config JSON object: only the GDPR date and version are kept as fields, with fixed
 * defaults when a key is absent, along with the whole object re-serialized as text.
 */
package app.config;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class ConfigData {

    public final int gdprDate;

    public final int gdprVersion;

    public final String rawJson;

    public ConfigData(@NonNull JSONObject json) {
        json.optString("bundleId");
        json.optString("externId");
        gdprDate = json.optInt("gdprDate", 1591736400);
        gdprVersion = json.optInt("gdprVersion", 1591736400);
        json.optInt("mygamesLocale");
        json.optString("mytrackerSDK");
        json.optInt("platformNum");
        json.optString("platformTitle");
        json.optBoolean("testProject");
        // Holds the whole JSON re-serialized, including keys that are not kept as fields.
        rawJson = json.toString();
    }

    @NonNull
    public static ConfigData fromJson(@NonNull JSONObject json) {
        return new ConfigData(json);
    }

    /**
     * Время последнего обновления гдпр правил.
     */
    public int getGdprDate() {
        return gdprDate;
    }

    /**
     * Версия гдпр.
     */
    public int getGdprVersion() {
        return gdprVersion;
    }


    @NonNull
    public String getRawJson() {
        return rawJson;
    }

}
