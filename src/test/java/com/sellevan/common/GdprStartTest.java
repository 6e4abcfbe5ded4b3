/*
 * Runs a first launch with a DE country answer. The game waits for the country, then needs the
 * in-game GDPR dialog, while the SDK and Flurry stay off. Acceptance sent from the game thread
 * starts the SDK, which sends applicationRun and an mrgsgdpr request with dialog=1. A second
 * activity then finds the agreement on file, starts at once, sets the Flurry key and Firebase
 * collection again and picks up the advertising id.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

/* Job 1 alone in its class: it needs an SDK that has not started yet. */
@RunWith(RobolectricTestRunner.class)
public class GdprStartTest {
    @Test
    public void gameWaitsForGdprUntilAcceptedThenStartsAtOnceWithTheAgreementOnFile() throws Exception {
        GameServer server = GameServer.start();
        server.setCountry("DE", "");
        server.pointAt(MRGService.getMRGSHost());
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // waitGDPR stays true until the country answer is handled; only then is needShowGameGDPR
        // meaningful.
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return !game.waitGDPR();
            }
        }, 20000));
        assertTrue(game.needShowGameGDPR());
        assertFalse(game.isGDPRAccepted());
        assertFalse(MRGService.isInitialized());
        // A null Flurry key shows Flurry was not started before consent.
        assertNull(FlurryAgent.apiKey);

        game.reportGameStarted();
        // The engine answers from its game thread; the activity switches to the UI thread.
        game.runOnGameThread(new Runnable() {
            public void run() {
                game.gameGDPRAccepted();
            }
        });
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return game.isGDPRAccepted();
            }
        }, 20000));
        assertFalse(game.needShowGameGDPR());
        assertTrue(MRGService.isInitialized());
        assertNotNull(server.await("action=applicationRun", 20000));
        assertEquals("1", server.await("action=mrgsgdpr", 20000).param("dialog"));

        // Resetting the Flurry key and Firebase collection lets the second launch show that it
        // sets both again from the stored agreement.
        FlurryAgent.apiKey = null;
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game);
        firebase.analyticsCollectionEnabled = false;
        final GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(again.isGDPRAccepted());
        assertFalse(again.waitGDPR());
        assertEquals("LOCALFLURRYKEY", FlurryAgent.apiKey);
        assertTrue(firebase.analyticsCollectionEnabled);
        final String adId = AdvertisingIdClient.getAdvertisingIdInfo(again).getId();
        // The ad id is filled in asynchronously, so the test polls until it matches the id the
        // platform client returns.
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return adId.equals(again.getAdId());
            }
        }, 20000));
        server.stop();
    }
}
