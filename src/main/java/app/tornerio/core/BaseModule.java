package app.tornerio.core;

import android.content.Context;
import android.util.Log;

public abstract class BaseModule {
    public boolean enabled = false;
    public boolean debugEnabled = false;

    /**
     * Logs a message when debug mode is enabled.
     * Default implementation uses Log to log message.
     * @param message Message to log.
     */
    public void log(String message) {
        if (debugEnabled) {
            Log.d(getClass().getName(), message);
        }
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return name of the module.
     */
    public abstract String getModuleName();

    public void onInit(Context context) {
        // Do nothing
    }

    public void setConfigValue(String key, String value) {
        if (key.equals("enable")) {
            enabled = "true".equals(value);
        }
        if (key.equals("debug")) {
            debugEnabled = "true".equals(value);
        }
    }
}
