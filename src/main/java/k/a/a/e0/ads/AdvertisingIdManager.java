/*
 * Chooses one advertising-id source from the "billing" option passed to init and holds it in a
 * static singleton that getAdvertisingInfo uses. init must succeed before any lookup, because
 * instance stays null until then. A later successful init replaces the provider and any value it
 * cached.
 */
package k.a.a.e0.ads;

import android.content.Context;
import android.os.Bundle;

import k.a.a.e0.ads.facebook.FacebookAdvertisingIdProvider;
import k.a.a.e0.ads.google.GoogleAdvertisingIdProvider;
import k.a.a.e0.ads.huawei.HuaweiAdvertisingIdProvider;
import ru.pelraro.mrgservice.MRGSLog;

public class AdvertisingIdManager {

    private static final String TAG = "b";

    /**
     * Set only by a successful init; an init with invalid options leaves any earlier instance in
     * place.
     */
    private static AdvertisingIdManager instance;

    private final AdvertisingIdProvider provider;

    private AdvertisingIdManager(AdvertisingIdProvider provider) {
        this.provider = provider;
    }

    private static boolean isValidOptions(Bundle options) {
        if (options == null) {
            MRGSLog.vp(TAG + " cannot init, cause options is null");
            return false;
        }

        if (options.isEmpty()) {
            MRGSLog.vp(TAG + " cannot init, cause options is empty");
            return false;
        }

        // Only the key's presence is checked; init casts the value to String, so a value that is
        // not a String fails there with ClassCastException.
        if (!options.containsKey("billing")) {
            MRGSLog.vp(TAG + " cannot init, cause billing type not found");
            return false;
        }

        return true;
    }

    private static AdvertisingIdProvider providerForBilling(String billingServiceName) {
        if ("huawei".equals(billingServiceName)) {
            return new HuaweiAdvertisingIdProvider();
        }
        if ("facebook-cloud".equals(billingServiceName)) {
            return new FacebookAdvertisingIdProvider();
        }
        // Any other name, null included, falls back to GoogleAdvertisingIdProvider.
        return new GoogleAdvertisingIdProvider();
    }

    public static AdvertisingIdProvider.AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        return instance.provider.getAdvertisingInfo(context);
    }

    public static void init(Bundle options) {
        MRGSLog.function();
        if (!isValidOptions(options)) {
            return;
        }

        AdvertisingIdProvider provider = providerForBilling((String) options.get("billing"));

        instance = new AdvertisingIdManager(provider);
    }
}
