/*
 * Common interface for looking up a device advertising identifier from a Context.
 */
package k.a.a.e0.ads;

import android.content.Context;

public interface AdvertisingIdProvider {

    interface AdvertisingInfo {

        String getId();
    }

    AdvertisingInfo getAdvertisingInfo(Context context) throws Exception;
}
