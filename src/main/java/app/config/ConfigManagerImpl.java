/*
 * Receives upload replies as an UploadListener, turns the "response" object of a reply into
 * ConfigData, stores it and notifies the registered listeners. requestConfig sends a ping through
 * UploadQueue's EventReporter. Failures are only logged.
 */
package app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.tornerio.core.UploadQueue;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;

public final class ConfigManagerImpl extends ConfigManager implements MRGSTransferManager.UploadListener {

    @Nullable
    public ConfigData config = null;

    public final List<ConfigListener> listeners = new ArrayList<>();

    public ConfigManagerImpl() {
        super();
    }

    public final void notifyListeners() {

        // With no config yet, listeners are not called.
        if (config == null) {
            return;
        }

        // Iterating over a copy lets a callback add listeners without breaking this loop.
        final List<ConfigListener> copyOfListeners = new ArrayList<>(listeners);

        for (ConfigListener listener : copyOfListeners) {
            listener.onConfigUpdated(config);
        }
    }

    public void addListener(@NonNull ConfigListener listener) {
        // A null listener is silently skipped, and a listener added twice is notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final void setConfig(@NonNull ConfigData config) {
        this.config = config;
        notifyListeners();
    }

    public void requestConfig() {
        UploadQueue.getApiClient().sendPing();
    }

    @Override
    public void uploadFailed(@Nullable MRGSMap mapData, @Nullable String error, @Nullable MRGSMap params) {
        MRGSLog.vp(TAG+" update config, failed: "+error);
    }

    @Override
    public void uploadFinished(@Nullable String result, @Nullable MRGSMap params) {

        MRGSMap response = MRGSJson.mapWithString(result);

        Object action = null;
        if (response != null) {
            action = response.valueForKey("action");
        }

        // A reply with no "action" key is ignored without a failure report.
        if (action == null) {
            return;
        }

        if (!response.containsKey("response")) {
            uploadFailed(null, "response is null", params);
            return;
        }

        MRGSMap data;

        data = (MRGSMap) response.get("response");

        // A present but null or empty "response" is reported as a failure, as a missing key is,
        // and the stored config stays unchanged.
        if (data == null || data.isEmpty()) {
            uploadFailed(null, "response is null", params);
            return;
        }

        try {
            // The map is re-serialized and parsed again; a JSONException is passed to
            // uploadFailed.
            final ConfigData configData = ConfigData.fromJson(new JSONObject(data.asJsonString()));
            setConfig(configData);
            MRGSLog.vp(TAG+" update config, successful: "+configData.getRawJson());
        } catch (JSONException ex) {
            uploadFailed(null, ex.getMessage(), params);
        }

    }
}
