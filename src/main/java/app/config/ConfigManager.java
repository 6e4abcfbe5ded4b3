/*
 * Provides one process-wide config manager, created lazily with double-checked locking on a
 * volatile field; getInstance always returns a ConfigManagerImpl.
 */
package app.config;

import androidx.annotation.NonNull;

public abstract class ConfigManager {

    public static final String TAG = "b";

    public static volatile ConfigManager instance;

    public interface ConfigListener {

        void onConfigUpdated(@NonNull ConfigData config);
    }

    @NonNull
    public static ConfigManager getInstance() {
        ConfigManager _instance = instance;
        if (_instance == null) {
            synchronized (ConfigManager.class) {
                _instance = instance;
                if (_instance == null) {
                    instance = _instance = new ConfigManagerImpl();
                }
            }
        }
        return _instance;
    }

}
