/*
 * Wraps the Info returned by AdvertisingIdClient for the given Context. Nothing is cached, so each
 * call queries the service again, and anything it throws reaches the caller.
 */
package k.a.a.e0.ads.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import k.a.a.e0.ads.AdvertisingIdProvider;

public class GoogleAdvertisingIdProvider implements AdvertisingIdProvider {

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        return new GoogleInfo(AdvertisingIdClient.getAdvertisingIdInfo(context));
    }

    private static final class GoogleInfo implements AdvertisingInfo {

        private AdvertisingIdClient.Info info;

        GoogleInfo(AdvertisingIdClient.Info info) {
            this.info = info;
        }

        @Override
        public String getId() {
            return info.getId();
        }


        @Override
        public String toString() {
            // Relies on the wrapped Info's own toString.
            return "GoogleInfo{" +
                    "info=" + info +
                    '}';
        }
    }
}
