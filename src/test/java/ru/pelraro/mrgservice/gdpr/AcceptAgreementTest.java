/*
 * Checks that accepting the agreement before the SDK starts stores the version GdprManager holds
 * and queues an "mrgsgdpr" event in UnsentEventStore, then that starting the service sends that
 * event to the local GameServer with the app id, version and flags, and empties the store.
 */
package ru.pelraro.mrgservice.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gdpr.UnsentEventStore;
import app.gdpr2.GdprManager;
import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class AcceptAgreementTest {
    private final GameServer server = GameServer.start();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void acceptanceIsStoredAndItsEventWaitsForTheService() {
        server.pointAt(MRGService.getMRGSHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGSGDPR gdpr = MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
        // Both flags true, which the sent request shows as dialog=1 and sendEmail=1.
        gdpr.setUserHasAcceptedAgreement(activity, true, true, "1001");

        GdprManager manager = GdprManager.getInstance();
        int version = manager.versionProvider.getAgreedVersion();
        assertEquals(version, gdpr.getAgreedVersion(activity));
        assertFalse(manager.isUpdateNeeded());
        // The cutoff counts as passed right after acceptance.
        assertTrue(manager.isCutoffPassed());
        final UnsentEventStore store = new UnsentEventStore(activity);
        // The event waits in the store because the service has not started yet.
        assertEquals("mrgsgdpr", store.getUnsentEvents().get(0).getAction());

        // service() alone, without onStart, is enough for the queued event to be sent.
        MRGService.service(activity, null, "1001", "secret");
        GameServer.Recorded sent = server.await("action=mrgsgdpr", 20000);
        assertNotNull(sent);
        assertEquals("1001", sent.param("appId"));
        assertEquals(String.valueOf(version), sent.param("agreementVersion"));
        assertEquals("1", sent.param("dialog"));
        assertEquals("1", sent.param("sendEmail"));
        assertNotNull(sent.param("openUDID"));
        // The store must be empty within 5 s after the request is seen.
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return store.getUnsentEvents().isEmpty();
            }
        }, 5000));
    }
}
