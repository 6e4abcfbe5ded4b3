/*
 * The program's start (README "Start"): the host's part only. It launches the game activity under
 * Robolectric with the server stand-in (country DE, so the GDPR question comes first) and the
 * engine stand-in, plays the engine's calls and prints what came back and what the server received.
 */
package com.sellevan.common;

import static org.junit.Assert.assertNotNull;

import com.my.tracker.MyTracker;
import com.sandbox.PlatformExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() {
        GameServer server = GameServer.start();
        server.setCountry("DE", "");
        server.pointAt(MRGService.getMRGSHost());
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        say("activity created: " + game.getClass().getName());
        Idle.until(new Idle.Done() {
            public boolean done() {
                return !game.waitGDPR();
            }
        }, 20000);
        say("waitGDPR " + game.waitGDPR() + ", needShowGameGDPR " + game.needShowGameGDPR());
        game.reportGameStarted();
        game.gameGDPRAccepted();
        say("gameGDPRAccepted: isGDPRAccepted " + game.isGDPRAccepted() + ", MRGService started " + MRGService.isInitialized());
        for (int level = 1; level <= 5; level++)
            game.addMetricMyStat(101, level, level, 0); // five metrics make a batch
        game.loginMyStatUser("player1", true);
        game.flushMyStat();
        say("process FBLogin force_ui -> " + game.process("FBLogin", "force_ui"));
        Idle.until(new Idle.Done() {
            public boolean done() {
                return PlatformExtension.nativeResponses.contains("FBLogin:success");
            }
        }, 5000);
        say("nativeResponse: " + PlatformExtension.nativeResponses);
        say("myTracker sent: " + MyTracker.sent);
        assertNotNull(server.await("action=applicationRun", 20000));
        server.await("/event/metrics/add/", 20000);
        for (GameServer.Recorded r : server.requests())
            say("server received " + r);
        server.stop();
    }
}
