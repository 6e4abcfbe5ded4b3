/*
 * Checks which advertising id AdvertisingIdManager.init picks from the "billing" option and how
 * the chosen id reaches MRGSDevice and tracker events. Expected ids come from the Google and
 * Huawei identifier clients as they run under the test runner. The Huawei provider's inputs are
 * written straight into two shared preference files, so its fallback from oaid to odid can be
 * driven id by id.
 */
package k.a.a.e0.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.tornerio.core.ByteCipher;
import app.tracker.TrackerEventEnricher;
import k.a.a.e0.ads.huawei.HuaweiAdvertisingIdProvider;
import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;
import ru.pelraro.mrgservice.utils.optional.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdManagerTest {
    /**
     * Written as the oaid or odid to check that the Huawei provider skips such an id.
     */
    private static final String ZERO = "00000000-0000-0000-0000-000000000000";
    private Context context;

    @Before
    public void setUp() {
        // Sets the SDK's app context first, so the context read back is the test application.
        MRGService.setAppContext(RuntimeEnvironment.getApplication());
        context = MRGService.getAppContext();
    }

    private static Bundle billing(String name) {
        Bundle options = new Bundle();
        options.putString("billing", name);
        return options;
    }

    private String id() throws Exception {
        return AdvertisingIdManager.getAdvertisingInfo(context).getId();
    }

    private void huaweiIds(String oaid, String odid) {
        // commit() writes synchronously, so the next provider call sees the new values.
        context.getSharedPreferences("com.huawei.hms.ads.identifier", 0).edit().putString("oaid", oaid).commit();
        context.getSharedPreferences("com.huawei.hms.opendevice", 0).edit().putString("odid", odid).commit();
    }

    @Test
    public void huaweiIdReachesDeviceAndTrackerEvents() throws Exception {
        AdvertisingIdManager.init(billing("huawei"));
        String oaid = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        assertEquals(oaid, id());
        // After init, MRGSDevice reports the same id.
        assertEquals(oaid, MRGSDevice.instance().getAdvertisingId());

        final MRGSTrackerEvent event = new MRGSTrackerEvent("events");
        final CountDownLatch done = new CountDownLatch(1);
        // Enrichment finishes asynchronously; the consumer releases the latch. The await result is
        // not checked, so a timeout shows up as a failed idfa assertion.
        TrackerEventEnricher.enrichEvent(event, new Consumer<MRGSTrackerEvent>() {
            @Override
            public void accept(MRGSTrackerEvent e) {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        // The enriched event carries the Huawei oaid in its "idfa" field.
        assertEquals(oaid, event.toJson().getString("idfa"));
    }

    @Test
    public void billingChoosesProviderAndBadOptionsKeepIt() throws Exception {
        String google = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        AdvertisingIdManager.init(billing("google"));
        assertEquals(google, id());
        // An unknown billing name ("amazon") leaves the Google provider in place.
        AdvertisingIdManager.init(billing("amazon"));
        assertEquals(google, id());

        // "facebook-cloud" yields its own id, different from Google's and saved through ByteCipher
        // under "fbid".
        AdvertisingIdManager.init(billing("facebook-cloud"));
        String fb = id();
        assertNotEquals(google, fb);
        assertEquals(fb, ByteCipher.loadString("fbid", null));
        // A second init with the same billing name returns the saved id again, not a new one.
        AdvertisingIdManager.init(billing("facebook-cloud"));
        assertEquals(fb, id());

        Bundle other = new Bundle();
        other.putString("store", "google");
        // A null bundle, an empty bundle and a bundle without "billing" all leave the current
        // provider, so the id stays fb.
        for (Bundle options : new Bundle[]{null, new Bundle(), other}) {
            AdvertisingIdManager.init(options);
            assertEquals(fb, id());
        }
    }

    @Test
    public void huaweiSkipsAllZeroIdsAndKeepsFirstOdidOutcome() throws Exception {
        // On a fresh provider, an all-zero oaid falls through to the odid.
        huaweiIds(ZERO, "odid-1");
        assertEquals("odid-1", new HuaweiAdvertisingIdProvider().getAdvertisingInfo(context).getId());

        // Once this provider has seen an all-zero odid it keeps returning null even when a usable
        // odid appears, until a usable oaid is set.
        HuaweiAdvertisingIdProvider provider = new HuaweiAdvertisingIdProvider();
        huaweiIds(ZERO, ZERO);
        assertNull(provider.getAdvertisingInfo(context));
        huaweiIds(ZERO, "odid-2");
        assertNull(provider.getAdvertisingInfo(context));
        huaweiIds("oaid-1", "odid-2");
        assertEquals("oaid-1", provider.getAdvertisingInfo(context).getId());
    }
}
