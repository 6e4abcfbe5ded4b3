/*
 * Drives the engine-facing methods of a game activity: CCPA for a California answer, user login
 * and stats through MyTracker and the metrics batch, the Firebase user and events, and the in-app
 * review flow. Before each test, setup repoints the shared server, clears the cached country and
 * GDPR manager and stores the agreement, then builds a new activity. The server lives across
 * tests, so request checks count from a "before" size rather than from zero.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tracker.MyTracker;
import com.sandbox.Activity;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.gdpr2.CountryFetcher;
import app.gdpr2.GdprManager;
import app.metrics.MetricsManager;
import app.tornerio.core.ByteCipher;
import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

/* Jobs 2-5: the engine's calls on a game activity started with the GDPR agreement on file. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Metrics batch path; its 1001 is the same value passed to setUserHasAcceptedAgreement in
     * launch.
     */
    private static final String METRICS = "/api/1001/event/metrics/add/";
    // One server for the class: requests queued by one test may still go out during the next.
    private static GameServer server;
    private GameActivity game;

    @Before
    public void launch() {
        if (server == null)
            server = GameServer.start();
        server.pointAt(MRGService.getMRGSHost());
        server.setCountry("US", "CA");
        // Nulling the cached country and the GDPR manager instance keeps one test's answer or
        // manager out of the next activity.
        CountryFetcher.INSTANCE.country = null;
        GdprManager.instance = null;
        MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR().setUserHasAcceptedAgreement(RuntimeEnvironment.getApplication(), false, false, "1001");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void ccpaIsAskedInCaliforniaAndTheEngineSetsTheChoice() {
        // Right after setup the country answer has not been handled yet, so CCPA is not needed; it
        // turns true once the US/CA answer arrives.
        assertFalse(game.needShowCCPA());
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return game.needShowCCPA();
            }
        }, 20000));
        assertTrue(game.getCCPAStatus());
        game.setCCPAStatus(false);
        assertFalse(game.getCCPAStatus());
        game.setCCPAStatus(true);
        assertTrue(game.getCCPAStatus());
    }

    @Test
    public void statsReachMyTrackerAndTheMetricsBatchWithTheUserId() throws Exception {
        // MyTracker's lists are static, so they are emptied to make the exact list comparison
        // below independent of earlier tests.
        MyTracker.pending.clear();
        MyTracker.sent.clear();
        game.loginMyStatUser("p42", true);
        // The first call (true) gives registration:p42 and login:p42, and this one gives only
        // login:p42, which makes the three entries checked after the flush.
        game.loginMyStatUser("p42", false);
        assertEquals("p42", MRGSUsers.instance().getCurrentUserId());
        assertTrue(MyTracker.sent.isEmpty());
        game.flushMyStat();
        assertEquals(Arrays.asList("registration:p42", "login:p42", "login:p42"), MyTracker.sent);
        assertTrue(MyTracker.pending.isEmpty());

        int before = server.requests(METRICS).size();
        final MetricsManager metrics = MetricsManager.getInstance();
        // Marking a batch as just sent keeps both new metrics in storage instead of posting them
        // at once.
        metrics.lastFlushTime = ByteCipher.currentTimeSeconds(); // a batch was just sent
        game.addMetricMyStat(12, 1, 2, 3);
        game.externalStatPurchase("{\"sku\":\"gems\"}", "{\"orderId\":\"o1\"}", "sig");
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return metrics.storage.getCount() == 2;
            }
        }, 20000));
        // A zero last flush time makes flushIfNeeded treat the interval as passed and post both
        // stored metrics in one request.
        metrics.lastFlushTime = 0; // the batch interval has passed
        metrics.flushIfNeeded();
        // Waiting for before + 1 requests and taking index before yields the first batch this test
        // sent.
        String sent = server.awaitCount(METRICS, before + 1, 20000).get(before).body;
        for (String part : new String[]{"\"metricId\":12", "\"value\":1", "\"level\":2", "\"objectId\":3",
                "\"userId\":\"p42\"", "\"metricCode\":\"purchase\"", "\"signature\":\"sig\"", "orderId"})
            assertTrue(part, sent.contains(part));
        assertEquals(2, new JSONArray(sent).length());
    }

    @Test
    public void firebaseGetsTheUserAndEventsWithTypedParamsAndBadJsonIsDropped() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game);
        game.registerFirebaseUser("fb7");
        assertEquals("fb7", firebase.userId);
        int before = firebase.events.size();
        // Each JSON value becomes a Bundle entry typed by its value: "cave" a String, 4 an int,
        // 5000000000 (beyond int range) a long, true a boolean, 12.5 a double.
        game.sendFirebaseEvent("level_up", "{\"map\":\"cave\",\"level\":4,\"xp\":5000000000,\"boss\":true,\"time\":12.5}");
        // Malformed JSON sends no event at all, so the count grows by one, not two.
        game.sendFirebaseEvent("broken", "{\"level\":");
        assertEquals(before + 1, firebase.events.size());
        Map.Entry<String, Bundle> event = firebase.events.get(before);
        Bundle params = event.getValue();
        assertEquals("level_up", event.getKey());
        assertEquals(5, params.size());
        assertEquals("cave", params.getString("map"));
        assertEquals(4, params.getInt("level"));
        assertEquals(5000000000L, params.getLong("xp"));
        assertTrue(params.getBoolean("boss"));
        assertEquals(12.5, params.getDouble("time"), 0);
    }

    @Test
    public void reviewFlowRunsAndItsFailureReachesTheNativeSide() {
        try {
            assertTrue(game.showAppReview(11));
            assertTrue(Idle.until(new Idle.Done() {
                public boolean done() {
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("review"))
                        if (item.msg.equals("launchReviewFlow complete success"))
                            return true;
                    return false;
                }
            }, 20000));
            // With the Play Store marked unavailable, the flow for id 12 fails and is reported to
            // the native side; id 11 succeeded and must not be reported.
            ReviewManagerFactory.playStoreUnavailable = true;
            assertTrue(game.showAppReview(12));
            assertTrue(Idle.until(new Idle.Done() {
                public boolean done() {
                    return Activity.nativeCalls.contains("onShowAppReviewFailed:12");
                }
            }, 20000));
            assertFalse(Activity.nativeCalls.contains("onShowAppReviewFailed:11"));
        } finally {
            // The flag is static, so it is reset even when an assertion fails.
            ReviewManagerFactory.playStoreUnavailable = false;
        }
    }
}
