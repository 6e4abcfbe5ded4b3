/*
 * Tests UploadQueue through MRGSTransferManager and a GameServer shared by the whole class through
 * Sdk. It covers waiting for the network, send order and headers, and retrying a 500 with links to
 * the failed try. It also covers dropping after 400 or 404, fetching a new token after 405, and
 * saving requests to RequestCache and restoring them. The upload thread and SDK stay up across
 * tests, so each test picks out its own requests by action name or counts only requests made after
 * it began. Tests read UploadQueue.thread and pendingQueue directly, locking pendingQueue while
 * they look at it.
 */
package app.tornerio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gdpr.http.Request;
import app.gdpr.http.RequestCache;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.internal.api.MediaType;
import ru.pelraro.mrgservice.tracker.MRGSTrackerEvent;
import server.GameServer;
import server.Sdk;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    private GameServer server;

    @Before
    public void start() throws Exception {
        server = Sdk.server();
        // Only before the SDK's first start is a persistent request saved to the cache. The last
        // test then waits for it to be restored and sent.
        if (!MRGService.isInitialized()) {
            // What an earlier run left unsent: the upload thread restores it when it starts.
            MRGService.setAppContext(RuntimeEnvironment.getApplication());
            Request left = new Request.RequestBuilder().parseUrl("http://" + server.base() + "?action=restored")
                    .post(Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, "a=1"))
                    .setPersistent(true).build();
            new RequestCache().saveRequests(Collections.singletonList(left));
        }
        // Starting after the save lets the upload thread find the saved request when it starts.
        Sdk.start();
    }

    /**
     * Gathers "Bearer " plus the access token from every successful token reply, checking that
     * each fetch sent the expected client id and secret.
     */
    private Set<String> issuedTokens() throws Exception {
        Set<String> tokens = new HashSet<>();
        for (GameServer.Recorded r : server.requests("/oauth/token/")) {
            if (r.status == 200) {
                assertEquals("1001", r.param("client_id"));
                assertEquals("secret", r.param("client_secret"));
                tokens.add("Bearer " + new JSONObject(r.reply).getString("access_token"));
            }
        }
        return tokens;
    }

    @Test
    public void requestsQueuedLongAfterStartGoOutWhileTheGameRuns() throws Exception {
        Thread.sleep(16000); // the SDK reads the wall clock, which Robolectric leaves running
        assertNotNull(Sdk.send("running"));
    }

    @Test
    public void queuedRequestsWaitForNetworkThenGoOutInOrderWithAgentIdAndToken() throws Exception {
        // Remembering the count limits the later check to requests made during this test.
        int before = server.requests().size();
        Sdk.online(false);
        MRGSTransferManager.addToQueue(Sdk.action("queued", null));
        UploadQueue.getApiClient().sendPing();
        MRGSTrackerEvent event = new MRGSTrackerEvent("custom");
        event.putParam("k", "v");
        UploadQueue.getApiClient().sendCustomLogs("custom/", Collections.singletonList(event));
        // An empty result after six seconds shows the queued action was held while offline.
        assertTrue(server.awaitCount("action=queued", 1, 6000).isEmpty());

        // Waiting for one more config request than before means the ping, the last of the three,
        // has gone out.
        int pings = server.requests("/api/1001/config").size();
        Sdk.online(true);
        server.awaitCount("/api/1001/config", pings + 1, 20000);
        List<GameServer.Recorded> sent = new ArrayList<>();
        for (GameServer.Recorded r : server.requests().subList(before, server.requests().size())) {
            // Keeps only this test's three requests, leaving out token fetches and traffic from
            // other tests.
            if (r.target().matches(".*(action=queued|/config|/custom/)")) {
                sent.add(r);
            }
        }
        // The expected order is custom logs, then the queued action, then the ping, which differs
        // from the order they were added.
        assertEquals(3, sent.size());
        assertEquals("/api/1001/custom/", sent.get(0).path);
        // The body is a JSON array holding the event's params.
        assertEquals("[{\"k\":\"v\"}]", sent.get(0).body);
        assertEquals("queued", sent.get(1).form().get("sent"));
        assertEquals("/api/1001/config", sent.get(2).path);
        Set<String> ids = new HashSet<>();
        for (GameServer.Recorded r : sent) {
            assertEquals("MRGSHTTPRequest", r.header("User-Agent"));
            ids.add(r.header("mrgs-request-unique-id"));
            assertTrue(issuedTokens().contains(r.header("Authorization")));
        }
        // Three distinct values: every request carries its own unique id.
        assertEquals(3, ids.size());
    }

    @Test
    public void serverErrorIsRetriedWithLinkedIdsAnd400Or404Drops() {
        // failNext(target, status, count) answers the next count matching requests with that
        // status.
        server.failNext("action=bad", 400, 1);
        server.failNext("action=gone", 404, 1);
        server.failNext("action=flaky", 500, 1);
        MRGSTransferManager.addToQueue(Sdk.action("bad", null));
        MRGSTransferManager.addToQueue(Sdk.action("gone", null));
        MRGSTransferManager.addToQueue(Sdk.action("flaky", null));
        // Flaky must be seen twice: the 500 and then its retry.
        List<GameServer.Recorded> flaky = server.awaitCount("action=flaky", 2, 30000);
        // A later request arriving shows the two 4xx failures did not stall the queue.
        assertNotNull(Sdk.send("after4xx"));

        assertEquals(500, flaky.get(0).status);
        assertEquals(200, flaky.get(1).status);
        String firstId = flaky.get(0).header("mrgs-request-unique-id");
        // The retry names the failed try's id and a reason beginning "code: 500", and carries a
        // new id of its own.
        assertEquals(firstId, flaky.get(1).header("mrgs-previous-request-identifier"));
        assertTrue(flaky.get(1).header("mrgs-previous-request-fail-reason").startsWith("code: 500"));
        assertNotEquals(firstId, flaky.get(1).header("mrgs-request-unique-id"));
        // One request each: a 400 or 404 is not retried.
        assertEquals(1, server.requests("action=bad").size());
        assertEquals(1, server.requests("action=gone").size());
    }

    @Test
    public void failedRequestWaitsForTheNextPassWhileOthersGoOut() throws Exception {
        // Binding and closing a socket yields a local port with no listener, so every send to it
        // fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Request dead = new Request.RequestBuilder().parseUrl("http://127.0.0.1:" + closed.getLocalPort() + "?action=dead")
                .post(Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, "a=1"))
                .setPersistent(true).build();
        UploadQueue.addToQueue(dead);
        // Another request arriving while the dead one fails shows the rest of the queue keeps
        // moving.
        assertNotNull(Sdk.send("afterDead"));
        // The pass ends and the thread waits for the next one with the failed request queued.
        boolean waiting = false;
        long end = System.currentTimeMillis() + 10000;
        while (!waiting && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            synchronized (UploadQueue.pendingQueue) {
                // The thread in a timed wait with the dead request still queued means the pass
                // ended and kept it for the next pass.
                waiting = UploadQueue.thread.getState() == Thread.State.TIMED_WAITING
                        && UploadQueue.pendingQueue.contains(dead);
            }
        }
        synchronized (UploadQueue.pendingQueue) {
            // Removed before the assert so the dead request cannot be retried during later tests,
            // even if the assert fails.
            UploadQueue.pendingQueue.remove(dead);
        }
        assertTrue(waiting);
    }

    @Test
    public void queryWithAnEmptyValueLeavesTheUploadThreadRunning() throws Exception {
        // The map's "GET" entry holds the query parameters; one gets an empty value.
        MRGSMap map = Sdk.action("emptyValue", null);
        ((MRGSMap) map.get("GET")).put("note", "");
        MRGSTransferManager.addToQueue(map);
        assertEquals("", server.await("action=emptyValue", 30000).param("note"));
        // join returns after six seconds if the thread is still running; isAlive then shows the
        // empty value did not end it.
        UploadQueue.thread.join(6000);
        assertTrue(UploadQueue.thread.isAlive());
    }

    @Test
    public void tokenIsFetchedAgainAfter405AndFailedFetchKeepsOnlyPersistent() throws Exception {
        // Every token issued so far expires; new ones are near their end, so each request checks.
        server.setTokenLifetime(100);
        // Advancing a day expires every token issued so far.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // The next two token fetches answer 500.
        server.failNext("/oauth/token/", 500, 2);
        server.failNext("action=auth405", 405, 1);
        MRGSTransferManager.addToQueue(Sdk.action("kept", null));
        // The second argument is a flag; with DONT_RESEND the request must never reach the server,
        // while "kept" still does once a token is had.
        MRGSTransferManager.addToQueue(Sdk.action("unkept", "DONT_RESEND"));
        MRGSTransferManager.addToQueue(Sdk.action("auth405", null));
        List<GameServer.Recorded> auth = server.awaitCount("action=auth405", 2, 30000);
        assertNotNull(server.await("action=kept", 20000));
        // Restoring the normal lifetime stops later tests from checking tokens on every request.
        server.setTokenLifetime(3600);

        assertEquals(0, server.requests("action=unkept").size());
        assertEquals(405, auth.get(0).status);
        // The retry after 405 uses a different token, and it must be one the server issued.
        assertNotEquals(auth.get(0).header("Authorization"), auth.get(1).header("Authorization"));
        assertTrue(issuedTokens().contains(auth.get(1).header("Authorization")));
    }

    @Test
    public void persistentRequestsAreSavedToTheBufferAndRestoredOnStart() throws Exception {
        // This is the request setUp saved before the SDK's first start.
        assertNotNull(server.await("action=restored", 20000));

        Sdk.online(false);
        MRGSTransferManager.addToQueue(Sdk.action("saved", null));
        // With NOT_STORE the request must not be written to the cache.
        MRGSTransferManager.addToQueue(Sdk.action("unsaved", "NOT_STORE"));
        // The game goes to the background.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Going to the background saves the pending queue; the loop polls the cache for up to ten
        // seconds until the saved URL shows up.
        MRGService.instance().onStop(activity);
        String saved = "http://" + server.base() + "?action=saved";
        List<String> urls = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!urls.contains(saved) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            urls.clear();
            for (Request r : new RequestCache().loadRequests()) {
                urls.add(r.url().toString());
            }
        }
        // Back online and started again, so the shared SDK is left running for later tests.
        Sdk.online(true);
        MRGService.instance().onStart(activity);
        assertTrue(urls.contains(saved));
        assertFalse(urls.contains("http://" + server.base() + "?action=unsaved"));
    }
}
