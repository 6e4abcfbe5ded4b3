package app.tornerio.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final GameServer server = GameServer.start();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startSendsApplicationRunAndStopSendsExit() {
        server.pointAt(MRGService.getMRGSHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGService.service(activity, null, "1001", "secret").onStart(activity);
        GameServer.Recorded run = server.await("action=applicationRun", 20000);
        assertNotNull(run);
        assertTrue(run.header("Authorization").startsWith("Bearer "));
        MRGService.instance().onStop(activity);
        assertNotNull(server.await("action=applicationExit", 20000));
    }
}
