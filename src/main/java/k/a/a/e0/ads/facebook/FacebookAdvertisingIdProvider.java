/*
 * Supplies a random UUID in place of a platform advertising id. The UUID is saved under "fbid"
 * through ByteCipher, so the same value comes back across runs. The first result is cached in the
 * instance, and double-checked locking creates it at most once per instance.
 */
package k.a.a.e0.ads.facebook;

import android.content.Context;

import java.util.UUID;

import app.tornerio.core.ByteCipher;
import k.a.a.e0.ads.AdvertisingIdProvider;

public class FacebookAdvertisingIdProvider implements AdvertisingIdProvider {

    private AdvertisingInfo cachedInfo;

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        if (cachedInfo == null) {
            synchronized (this) {
                if (cachedInfo == null) {
                    cachedInfo = new FacebookInfo(loadOrCreateId());
                }
            }
        }
        return cachedInfo;
    }

    private String loadOrCreateId() {
        // A new UUID is created and saved only when nothing is stored yet; the Context is never
        // used.
        String value = ByteCipher.loadString("fbid", null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            ByteCipher.saveString("fbid", value);
        }
        return value;
    }

    private static final class FacebookInfo implements AdvertisingInfo {

        private final String id;

        FacebookInfo(String value) {
            this.id = value;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "FacebookCloudInfoImpl{" +
                    "id='" + id + '\'' +
                    ", isLimitAdTrackingEnabled=" + false +
                    '}';
        }
    }
}
