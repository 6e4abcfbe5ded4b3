/*
 * Looks up an advertising id in two steps. It tries the OAID with its limit-ad-tracking flag
 * first, then, if that is missing, the ODID from OdidFetcher with the flag set to false. Calls are
 * synchronized. Only a non-null result stays cached, so a call that finds neither id returns null
 * and the next call tries again, although OdidFetcher keeps its own first outcome. Failures are
 * logged, not thrown.
 */
package k.a.a.e0.ads.huawei;

import android.content.Context;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import k.a.a.e0.ads.AdvertisingIdProvider;
import k.a.a.util.StringUtils;
import ru.pelraro.mrgservice.MRGSLog;

public class HuaweiAdvertisingIdProvider implements AdvertisingIdProvider {

    private static final String TAG = "a";

    private AdvertisingInfo cachedInfo = null;

    private final OdidFetcher odidFetcher;

    public HuaweiAdvertisingIdProvider() {
        this.odidFetcher = new OdidFetcher();
    }

    @Override
    public synchronized AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        if (cachedInfo != null) {
            return cachedInfo;
        }

        AdvertisingIdProvider.AdvertisingInfo info = getOaid(context);
        if (info == null) {
            info = getOdid(context);
        }

        cachedInfo = info;
        return info;
    }

    private AdvertisingIdProvider.AdvertisingInfo getOaid(Context context) {
        MRGSLog.function();
        String id = null;
        boolean isLimitAdTrackingEnabled = false;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = info.getId();
            isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
        } catch (Throwable t) {
            MRGSLog.vp(TAG + " getAdvertisingIdInfo oaid failed: " + t);
        }

        // an all-zero id is treated as missing
        if (!StringUtils.isNotEmpty(id) || "00000000-0000-0000-0000-000000000000".equals(id)) {
            MRGSLog.vp(TAG + " getAdvertisingIdInfo oaid is null");
            return null;
        }

        // The flag keeps its false default if reading it threw after the id was read.
        return new InfoImpl(id, isLimitAdTrackingEnabled);
    }

    private AdvertisingInfo getOdid(Context context) {
        MRGSLog.function();
        String id = odidFetcher.getOdid(context);
        // an all-zero id is treated as missing
        if (!StringUtils.isNotEmpty(id) || "00000000-0000-0000-0000-000000000000".equals(id)) {
            MRGSLog.vp(TAG + " getAdvertisingIdInfo odid is null");
            return null;
        }
        // The ODID has no tracking flag, so false is reported.
        return new InfoImpl(id, false);
    }

    private static final class InfoImpl implements AdvertisingInfo {

        private final String id;
        private final boolean limitAdTrackingEnabled;

        InfoImpl(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.id = advertisingId;
            this.limitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "InfoImpl{" +
                    "advertisingId='" + id + '\'' +
                    ", isLimitAdTrackingEnabled=" + limitAdTrackingEnabled +
                    '}';
        }
    }
}
