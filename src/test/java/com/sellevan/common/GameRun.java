/*
 * Base for activity tests. Each test gets its own server, which the SDK host is pointed at, and
 * native responses are cleared before the activity is built. The server is stopped after each
 * test.
 */
package com.sellevan.common;

import static org.junit.Assert.assertTrue;

import com.sandbox.PlatformExtension;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

/* Launches the game activity with the SDK pointed at a fresh server stand-in, as the engine's tests start. */
public abstract class GameRun {
    protected final GameServer server = GameServer.start();
    protected GameActivity game;

    @Before
    public void launchGame() {
        server.pointAt(MRGService.getMRGSHost());
        PlatformExtension.nativeResponses.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fails, with the expected response as message, unless the native side receives exactly that
     * string within 5 seconds.
     */
    static void awaitResponse(final String response) {
        assertTrue(response, Idle.until(new Idle.Done() {
            public boolean done() {
                return PlatformExtension.nativeResponses.contains(response);
            }
        }, 5000));
    }
}
