/*
 * Tests TrackerEventBatcher. It groups events by endpoint in pendingEvents, using the "/name/"
 * form whether the caller wrote "name", "/name/" or "name/". It sends a group as a JSON array once
 * twenty events gather, or when BATCH_INTERVAL_SECONDS have passed since lastFlushTime. Each sent
 * event gains deviceId, sessionId and eventTime. Interval batches are split under a byte limit,
 * and events over that limit alone are dropped. The tests read pendingEvents under its lock and
 * set lastFlushTime directly to control the interval.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tornerio.core.ByteCipher;
import app.tornerio.core.UdidStorage;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;
import server.GameServer;
import server.Sdk;

@RunWith(RobolectricTestRunner.class)
public class TrackerEventBatcherTest {
    // One server for the class: requests queued by one test may still go out during the next.
    private static GameServer server;
    /**
     * The batcher is a singleton, so pending events and lastFlushTime carry over between tests.
     */
    private final TrackerEventBatcher batcher = TrackerEventBatcher.getInstance();

    @Before
    public void start() {
        // Started as a game starts it, then sending on every pass of the upload thread.
        server = Sdk.start();
    }

    /**
     * Builds an event for the endpoint with one param.
     */
    private static MRGSTrackerEvent event(String endpoint, String key, Object value) {
        MRGSTrackerEvent e = new MRGSTrackerEvent(endpoint);
        e.putParam(key, value);
        return e;
    }

    /**
     * Returns 0 when the endpoint has no list yet.
     */
    private int pending(String key) {
        synchronized (batcher.pendingEvents) {
            List<MRGSTrackerEvent> list = batcher.pendingEvents.get(key);
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Polls every 20 ms for up to ten seconds, then asserts the exact count, so a count that never
     * arrives or overshoots fails.
     */
    private void awaitPending(String key, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (pending(key) < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(count, pending(key));
    }

    @Test
    public void twentyEventsOfOneEndpointAreEnrichedAndSentAsOneBatch() throws Exception {
        // Resetting the flush time keeps the interval check from sending the first nineteen events
        // early.
        batcher.lastFlushTime = ByteCipher.currentTimeSeconds();
        for (int i = 0; i < 19; i++) {
            // Alternates "level" and "/level/"; n runs from 0 to 18.
            batcher.trackEvent(event(i % 2 == 0 ? "level" : "/level/", "n", i));
        }
        // "level" and "/level/" share one list, still held below twenty.
        awaitPending("/level/", 19);
        assertTrue(server.requests("/level").isEmpty());
        // A third spelling, "level/", lands in the same list and makes the twentieth event, which
        // triggers the send.
        batcher.trackEvent(event("level/", "n", 19));

        GameServer.Recorded sent = server.await("/api/1001/level/", 20000);
        assertEquals(200, sent.status);
        JSONArray array = new JSONArray(sent.body);
        assertEquals(20, array.length());
        int sum = 0;
        for (int i = 0; i < 20; i++) {
            JSONObject o = array.getJSONObject(i);
            sum += o.getInt("n");
            assertEquals(UdidStorage.getUdid("openudid"), o.getString("deviceId"));
            assertEquals(ByteCipher.getSessionId(), o.getString("sessionId"));
            assertTrue(o.getLong("eventTime") > 0);
        }
        // 0 + 1 + ... + 19 = 190, so each event is in the batch exactly once.
        assertEquals(190, sum);
    }

    @Test
    public void afterTheIntervalBatchesAreSplitUnderTheByteLimitAndOversizedEventsDropped() throws Exception {
        StringBuilder big = new StringBuilder();
        // Appending ten characters at a time stops at exactly 70000 characters.
        while (big.length() < 70000) {
            big.append("0123456789");
        }
        batcher.lastFlushTime = ByteCipher.currentTimeSeconds();
        // At 140000 characters this event exceeds the byte limit by itself.
        batcher.trackEvent(event("huge", "p", big.toString() + big));
        batcher.trackEvent(event("big", "p", big.toString()));
        batcher.trackEvent(event("big", "p", big.toString()));
        // Only the two 70000-character events are expected to wait in the list.
        awaitPending("/big/", 2);
        // The upload thread's periodic check flushes once the interval has passed.
        batcher.lastFlushTime -= TrackerEventBatcher.BATCH_INTERVAL_SECONDS;
        List<GameServer.Recorded> sent = server.awaitCount("/api/1001/big/", 2, 20000);
        // Two requests of one event each: both events together exceed the limit, while each fits
        // alone.
        assertEquals(2, sent.size());
        for (GameServer.Recorded r : sent) {
            JSONArray array = new JSONArray(r.body);
            assertEquals(1, array.length());
            assertEquals(big.toString(), array.getJSONObject(0).getString("p"));
        }
        // Over the limit on its own: never batched, so its endpoint never got a list.
        assertFalse(batcher.pendingEvents.containsKey("/huge/"));
    }
}
