/*
 * Checks a first launch with a US country answer: the activity reaches GDPR accepted without any
 * engine call, and the server gets one applicationRun. No applicationExit arrives until the
 * activity is paused and stopped.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

/* Alone in its class: it needs an SDK that has not started and no agreement on file. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchOutsideEuTest {
    @Test
    public void countryAnswerAfterStartOpensTheSessionOnceAndStopClosesIt() {
        GameServer server = GameServer.start();
        server.setCountry("US", "");
        server.pointAt(MRGService.getMRGSHost());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity game = controller.get();
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return game.isGDPRAccepted();
            }
        }, 20000));
        assertNotNull(server.await("action=applicationRun", 20000));
        // The short 100 ms wait only shows that no exit was sent while the activity was still
        // resumed.
        assertNull(server.await("action=applicationExit", 100));

        controller.pause().stop();
        assertNotNull(server.await("action=applicationExit", 20000));
        // Counted after the stop, so a second applicationRun sent during pause or stop would fail
        // the test.
        assertEquals(1, server.requests("action=applicationRun").size());
        server.stop();
    }
}
