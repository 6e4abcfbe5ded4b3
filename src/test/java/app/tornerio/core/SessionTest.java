/*
 * Runs a full start and stop through MRGService against a local GameServer. onStart leads to an
 * applicationRun request carrying a bearer token plus device and application fields. AppSession
 * keeps a login record that a later registerOrLogin reuses. onStop leads to an applicationExit
 * request whose totals are the stored counters plus the length of this session.
 */
package app.tornerio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final GameServer server = GameServer.start();

    @After
    public void stop() {
        server.stop();
    }

    private static MRGSMap loginRecord() {
        // The login record is stored as a string under "MRGServiceApplication" and parsed back by
        // readStoredLogin.
        return AppSession.getInstance().readStoredLogin(ByteCipher.getString("MRGServiceApplication", null));
    }

    @Test
    public void startSendsApplicationRunAndStopSendsExitWithSessionTimes() {
        server.pointAt(MRGService.getMRGSHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGService.service(activity, null, "1001", "secret").onStart(activity);
        GameServer.Recorded run = server.await("action=applicationRun", 20000);
        assertTrue(run.header("Authorization").startsWith("Bearer "));
        // openUDID must be a 32-character identifier.
        assertEquals(32, run.param("openUDID").length());
        assertEquals(Build.MODEL, run.param("model"));
        assertEquals("Back end", run.param("application[applicationBundleName]"));
        // applicationVersion is expected to be absent from the run request, even though the bundle
        // name is sent.
        assertNull(run.param("application[applicationVersion]"));

        // The first start registered the app; a later login keeps the registration.
        Object registered = loginRecord().get("applicationRegisterTime");
        assertEquals(activity.getPackageName(), loginRecord().get("applicationBundleIdentifier"));
        // False here means the app was already registered, and the stored register time must not
        // change.
        assertFalse(AppSession.getInstance().registerOrLogin());
        assertEquals(registered, loginRecord().get("applicationRegisterTime"));

        // Seeding both counters lets the exit values be checked as base plus session length.
        ByteCipher.putInt("allSessionKey", 1000);
        ByteCipher.putInt("todaySessionKey", 400);
        MRGService.instance().onStop(activity);
        GameServer.Recorded exit = server.await("action=applicationExit", 20000);
        int session = Integer.parseInt(exit.param("session"));
        // For example, a session of 3 seconds must give allSession 1003 and todaySession 403.
        assertTrue(session >= 0 && session < 60);
        assertEquals(1000 + session, Integer.parseInt(exit.param("allSession")));
        assertEquals(400 + session, Integer.parseInt(exit.param("todaySession")));
    }
}
