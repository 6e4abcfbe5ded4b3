/*
 * The one MRGSGDPR. The user's accepted version lives under "version" in the "mrgsgdpr"
 * preferences of GdprManager, whose GdprVersionHandler holds the version the server asks for;
 * the agreement is due while that one is higher. Accepted and opened events go out through
 * EventManagerImpl, CCPA calls go to an MRGSCCPAImpl made on first use, and the bundled page
 * (GDPR_FILE) with its localized texts (TEXTS_FILE) is what GdprDialog shows. An acceptance
 * that is the install's first arms the first-run flag (isFirstRunAccepted/setFirstRunAccepted):
 * when the config then brings a newer version, GdprVersionHandler has it accepted through
 * setAgreedVersion.
 */
package ru.pelraro.mrgservice.gdpr;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.gdpr.EventManagerImpl;
import app.gdpr.EventSender;
import app.gdpr.UnsentEventStore;
import app.gdpr2.CountryFetcher;
import app.gdpr2.GdprManager;
import k.a.a.util.IoUtils;
import k.a.a.util.function.Optional;

import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.ccpa.MRGSCCPA;
import ru.pelraro.mrgservice.ccpa.MRGSCCPAImpl;
import ru.pelraro.mrgservice.data.Country;
import ru.pelraro.mrgservice.utils.optional.Consumer;

public class MRGSGDPRImpl extends MRGSGDPR {

    public static final String GDPR_FILE = "gdpr/mrgsgdpr.html";
    /**
     * JSON array of objects, one per language: {"language": "en", "gdpr_header": ..., ...}.
     */
    public static final String TEXTS_FILE = "gdpr/mrgsgdpr_texts.json";

    /**
     * EU member states, the other EEA states and the UK.
     */
    public static final List<String> GDPR_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    private boolean withAdvertising;
    private boolean onlyEU;
    private boolean firstRunAccepted;
    private MRGSCCPA ccpa;
    private EventManagerImpl eventManager;

    @Override
    public void withAdvertising(boolean withAdvertising) {
        this.withAdvertising = withAdvertising;
    }

    @Override
    public void onlyEU(boolean onlyEU) {
        this.onlyEU = onlyEU;
    }

    @Override
    public int getAgreedVersion(Context context) {
        return manager(context).getSavedVersion();
    }

    @Override
    public void shouldShowGDPR(Context context, String appId, boolean onlyEU, final MRGSGDPRAsyncStatus status) {
        if (!manager(context).isUpdateNeeded()) {
            status.onAsyncStatus(false);
        } else if (!onlyEU && !this.onlyEU) {
            status.onAsyncStatus(true);
        } else {
            // Without an answer the user may be in the EU, so the agreement is shown.
            CountryFetcher.requestCountry(new Consumer<Country>() {
                @Override
                public void accept(Country country) {
                    status.onAsyncStatus(country == null || country.country == null
                            || GDPR_COUNTRIES.contains(country.country.toUpperCase(Locale.ENGLISH)));
                }
            });
        }
    }

    @Override
    public void setUserHasAcceptedAgreement(Context context, boolean withAdvertising, boolean fromDialog, String appId) {
        final GdprManager manager = manager(context);
        if (manager.getSavedVersion() < 0) {
            setFirstRunAccepted(true);
        }
        setAgreedVersion(context, manager.versionProvider.getAgreedVersion());

        final Country fetched = CountryFetcher.INSTANCE.country;
        final String country = fetched != null && fetched.country != null
                ? fetched.country : Locale.getDefault().getCountry();
        eventManager(context).sendAcceptedAgreement(appId, fromDialog, country, withAdvertising);
    }

    @Override
    public boolean shouldShowCCPAButton(Context context) {
        return ccpa(context).isUnderCCPA();
    }

    @Override
    public int getCurrentCCPAUserPreference(Context context) {
        return ccpa(context).getCCPAUserPreference();
    }

    @Override
    public void setUserChangedCCPAPreferences(Context context, int preference) {
        ccpa(context).setCCPAUserPreference(preference);
    }

    /**
     * Whether this run holds the install's first acceptance.
     */
    public boolean isFirstRunAccepted() {
        return firstRunAccepted;
    }

    /**
     * Whether the server asks for a newer version than the user accepted.
     */
    public boolean isUpdateNeeded(Context context) {
        return manager(context).isUpdateNeeded();
    }

    /**
     * Stores version as the one the user accepted.
     */
    public void setAgreedVersion(Context context, int version) {
        MRGSLog.vp("MRGSGDPR accepted version: " + version);
        manager(context).getPrefs().edit().putInt("version", version).apply();
    }

    public void setFirstRunAccepted(boolean firstRunAccepted) {
        this.firstRunAccepted = firstRunAccepted;
    }

    /**
     * The localized texts of the agreement page, empty when the asset cannot be read.
     */
    public static Optional<MRGSList> getTexts(Activity activity) {
        try {
            final JSONArray array = new JSONArray(IoUtils.readToString(activity.getAssets().open(TEXTS_FILE)));
            final MRGSList list = new MRGSList();
            for (int index = 0; index < array.length(); index++) {
                final JSONObject texts = array.getJSONObject(index);
                final MRGSMap map = new MRGSMap();
                final Iterator<String> keys = texts.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    map.put(key, texts.getString(key));
                }
                list.add(map);
            }
            return Optional.of(list);
        } catch (Exception e) {
            MRGSLog.error("Can not read gdpr texts", e);
            return Optional.empty();
        }
    }

    /**
     * The languages the agreement page has texts for.
     */
    public static Collection<String> getLanguages(Activity activity) {
        final Set<String> languages = new HashSet<>();
        for (Object map : getTexts(activity).orElse(new MRGSList())) {
            languages.add((String) ((MRGSMap) map).get("language", ""));
        }
        return languages;
    }

    /**
     * GdprManager's instance, made here from this context when the SDK has not started yet.
     */
    private static GdprManager manager(Context context) {
        synchronized (GdprManager.class) {
            MRGService.setAppContext(context);
            if (GdprManager.instance == null) {
                GdprManager.instance = new GdprManager(context.getApplicationContext());
            }
            return GdprManager.instance;
        }
    }

    private synchronized EventManagerImpl eventManager(Context context) {
        if (eventManager == null) {
            eventManager = new EventManagerImpl(new EventSender(),
                    new UnsentEventStore(context.getApplicationContext()), manager(context).versionProvider);
        }
        return eventManager;
    }

    private synchronized MRGSCCPA ccpa(Context context) {
        if (ccpa == null) {
            MRGService.setAppContext(context);
            ccpa = new MRGSCCPAImpl((Activity) context);
            ccpa.fetchCountryIfNeeded();
        }
        return ccpa;
    }
}
