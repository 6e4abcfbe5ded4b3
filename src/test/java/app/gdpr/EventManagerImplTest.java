/*
 * Checks that EventManagerImpl keeps agreement events whose send failed and delivers them later.
 * The server fails the first two "mrgsgdpr" requests, so both an accepted event and an open event
 * end up in the store, and sendStoredEvents is expected to empty it. The successful requests are
 * then checked for their parameters. Waits poll the store's unsent count for up to 20 seconds
 * through Idle.until.
 */
package app.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gdpr2.GdprManager;
import app.tornerio.core.UdidStorage;
import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class EventManagerImplTest {
    private final GameServer server = GameServer.start();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * True once the store holds exactly count unsent events; false if 20 seconds pass first.
     */
    private static boolean stored(final EventManagerImpl manager, final int count) {
        return Idle.until(new Idle.Done() {
            public boolean done() {
                return manager.store.getUnsentEvents().size() == count;
            }
        }, 20000);
    }

    // Waiting for the service is covered by ru.pelraro.mrgservice.gdpr.AcceptAgreementTest.
    @Test
    public void failedAcceptedAndOpenEventsAreStoredThenReplayed() {
        server.pointAt(MRGService.getMRGSHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGService.service(activity, null, "1001", "secret");
        EventManagerImpl manager = new EventManagerImpl(GdprManager.getInstance().versionProvider);
        // Matches both actions: the first send of each fails.
        server.failNext("action=mrgsgdpr", 500, 2);
        // For these arguments the request below is expected to carry country FR, dialog "0" and
        // sendEmail "1".
        manager.sendAcceptedAgreement("1001", false, "FR", true);
        manager.sendOpenAgreement("1001");
        // Both events are stored only because each first attempt got a 500.
        assertTrue(stored(manager, 2));

        manager.sendStoredEvents();
        assertTrue(stored(manager, 0));
        GameServer.Recorded accepted = null, open = null;
        for (GameServer.Recorded r : server.requests("action=mrgsgdpr")) {
            assertEquals("/", r.path);
            // Failed attempts drop out on status, and the action param tells the accepted event
            // from the open one.
            if (r.status == 200 && "mrgsgdpr".equals(r.param("action"))) {
                accepted = r;
            } else if (r.status == 200) {
                open = r;
            }
        }
        assertEquals("FR", accepted.param("country"));
        assertEquals("0", accepted.param("dialog"));
        assertEquals("1", accepted.param("sendEmail"));
        // openUDID is read from the form body, while the other values are read with param.
        assertEquals(UdidStorage.getUdid("openudid"), accepted.form().get("openUDID"));
        assertEquals("mrgsgdprOpen", open.param("action"));
        assertEquals("1001", open.param("appId"));
        // Both events carry the same hash.
        assertEquals(accepted.param("hash"), open.param("hash"));
    }
}
