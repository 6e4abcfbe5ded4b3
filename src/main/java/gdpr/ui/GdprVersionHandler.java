/*
 * Keeps the agreed GDPR version and agreement time in the mrgsgdpr shared preferences and caches
 * each int in memory after the first read. On every config update it stores the new time, raises
 * the stored version when the config's version is not lower, and may auto-accept the config
 * version through MRGSGDPRImpl. When nothing is stored, reads return a default: 0 for time and a
 * fixed constant for version.
 */
package gdpr.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.ConfigData;
import app.config.ConfigManager;
import k.a.a.util.function.Optional;

import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.gdpr.MRGSGDPRImpl;

public class GdprVersionHandler implements ConfigManager.ConfigListener {
    public final Context context;
    /**
     * Empty until the first read or save; once present, the getters return it without touching
     * preferences.
     */
    public Optional<Integer> cachedVersion = Optional.empty();
    public Optional<Integer> cachedTime = Optional.empty();

    public GdprVersionHandler(Context context) {
        this.context = context;
    }

    public int getAgreedVersion() {
        if (!cachedVersion.isPresent()) {
            // The first call reads preferences and later calls use the cache.
            cachedVersion = Optional.of(loadAgreementVersion());
        }
        return cachedVersion.get();
    }

    public int getAgreedTime() {
        if (!cachedTime.isPresent()) {
            cachedTime = Optional.of(loadAgreementTime());
        }
        return cachedTime.get();
    }

    public final int loadAgreementTime() {
        final SharedPreferences prefs = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        final int time = prefs.getInt("ServerTime", 0);
        MRGSLog.vp("GDPRVersionHandler loadAgreementTime: " + time);
        return time;
    }

    public final int loadAgreementVersion() {
        final SharedPreferences prefs = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        final int version = prefs.getInt("ServerVersion", 1591736400);
        MRGSLog.vp("GDPRVersionHandler loadAgreementVersion: " + version);
        return version;
    }

    public void saveAgreementTime(int time) {
        MRGSLog.vp("GDPRVersionHandler newAgreementTime: " + time);

        // The time cache is refreshed only if it was already loaded; otherwise the next
        // getAgreedTime reads the saved value, which the preferences hold in memory as soon as
        // apply is called.
        if (cachedTime.isPresent()) {
            cachedTime = Optional.of(time);
        }
        final SharedPreferences prefs = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ServerTime", time);
        editor.apply();
    }

    public void saveAgreementVersion(int version) {
        MRGSLog.vp("GDPRVersionHandler newAgreementVersion: " + version);
        // Unlike the time, the version cache is always updated.
        cachedVersion = Optional.of(version);
        final SharedPreferences prefs = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ServerVersion", version);
        editor.apply();
    }

    @Override
    public void onConfigUpdated(ConfigData config) {
        MRGSLog.vp("GDPRVersionHandler, gdpr time: " + config.getGdprDate());
        saveAgreementTime(config.getGdprDate());

        MRGSLog.vp("GDPRVersionHandler, gdpr version: " + config.getGdprVersion());

        // Equal versions are saved as well; a lower config version, e.g. 3 when 5 is stored,
        // leaves 5 in place.
        if (config.getGdprVersion() >= getAgreedVersion()) {
            saveAgreementVersion(config.getGdprVersion());
        }

        final MRGSGDPRImpl gdpr = (MRGSGDPRImpl) MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
        // The cast needs the factory to return an MRGSGDPRImpl; the version passed on here is the
        // config's, even when it was lower than the stored one and so not saved above.
        if (gdpr.isFirstRunAccepted() && gdpr.isUpdateNeeded(context)) {
            final int version = config.getGdprVersion();
            MRGSLog.vp("GDPRVersionHandler first run, auto accept new version: " + version);
            gdpr.setAgreedVersion(context, version);
            gdpr.setFirstRunAccepted(false);
        }
    }
}
