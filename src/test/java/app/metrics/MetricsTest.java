/*
 * Checks that metrics and purchases collect in MetricStorage and go to the metrics path as one
 * JSON array. Each entry is expected to carry device id, user id, app version and event time. Four
 * metrics stay stored, and the purchase as the fifth entry triggers a flush that sends all five
 * and empties storage. A second test backdates lastFlushTime by FLUSH_INTERVAL_SECONDS so that a
 * single metric is sent at once. Each test records the request count first and reads only the
 * requests after it.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tornerio.core.AppSession;
import app.tornerio.core.ByteCipher;
import app.tornerio.core.UdidStorage;
import ru.pelraro.mrgservice.MRGSMetrics;
import ru.pelraro.mrgservice.MRGSUsers;
import server.GameServer;
import server.Sdk;

@RunWith(RobolectricTestRunner.class)
public class MetricsTest {
    private static final String PATH = "/api/1001/event/metrics/add/";
    // One server for the class: requests queued by one test may still go out during the next.
    private static GameServer server;

    @Before
    public void start() {
        // Started as a game starts it, then sending on every pass of the upload thread.
        server = Sdk.start();
    }

    @Test
    public void metricsAndPurchaseAreEnrichedAndSentAsOneArrayAtFive() throws Exception {
        int before = server.requests(PATH).size();
        MRGSUsers.instance().setUserId("player7");
        for (int i = 1; i <= 4; i++) {
            // Gives metricId 41 to 44 with value 1 to 4, level 3 and objectId 9; the loop below
            // recovers each value as metricId minus 40.
            MRGSMetrics.addMetric(40 + i, i, 3, 9);
        }
        MetricStorage storage = MetricsManager.getInstance().storage;
        // Polls up to 10 seconds because storing can lag behind addMetric.
        for (long end = System.currentTimeMillis() + 10000; storage.getCount() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Exactly four stored: no flush happened below five (a flush empties storage).
        assertEquals(4, storage.getCount());
        MRGSMetrics.addPurchase("{\"sku\":\"gems\"}", "{\"orderId\":\"o1\"}", "sig");

        // awaitCount waits for at least before+1 requests, and index before is the first one sent
        // during this test.
        GameServer.Recorded sent = server.awaitCount(PATH, before + 1, 20000).get(before);
        assertEquals(200, sent.status);
        JSONArray array = new JSONArray(sent.body);
        assertEquals(5, array.length());
        String udid = UdidStorage.getUdid("openudid");
        int metrics = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            assertEquals(udid, o.getString("deviceId"));
            assertEquals("player7", o.getString("userId"));
            assertEquals(AppSession.getInstance().getAppVersion(), o.opt("appVersion"));
            assertTrue(o.getLong("eventTime") > 0);
            if (o.has("metricId")) {
                metrics++;
                int n = o.getInt("metricId") - 40;
                assertEquals(n, o.getInt("value"));
                assertEquals(3, o.getInt("level"));
                assertEquals(9, o.getInt("objectId"));
            } else {
                assertEquals("purchase", o.getString("metricCode"));
                assertEquals("{\"sku\":\"gems\"}", o.getString("sku"));
                assertEquals("{\"orderId\":\"o1\"}", o.getString("purchase"));
                assertEquals("sig", o.getString("signature"));
            }
        }
        assertEquals(4, metrics);
        assertEquals(0, storage.getCount());
    }

    @Test
    public void singleMetricIsSentOnceTheIntervalPassed() throws Exception {
        int before = server.requests(PATH).size();
        // Setting the last flush exactly one interval back makes the next addMetric find the
        // interval passed.
        MetricsManager.getInstance().lastFlushTime =
                ByteCipher.currentTimeSeconds() - MetricsManager.FLUSH_INTERVAL_SECONDS;
        MRGSMetrics.addMetric(77, 1, 0, 0);
        GameServer.Recorded sent = server.awaitCount(PATH, before + 1, 20000).get(before);
        JSONArray array = new JSONArray(sent.body);
        assertEquals(1, array.length());
        assertEquals(77, array.getJSONObject(0).getInt("metricId"));
    }
}
