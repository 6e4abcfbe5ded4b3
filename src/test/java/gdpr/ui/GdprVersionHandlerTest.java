/*
 * Checks how GdprVersionHandler applies the gdprVersion and gdprDate values of config updates to
 * the stored agreement version, and when MRGSGDPRImpl's agreed version follows it. setUp clears
 * the first-run-accepted flag and installs a new GdprManager on the application context, so each
 * test works with the handler that manager owns. One test reaches the handler through a real SDK
 * start against the local GameServer; the other feeds it ConfigData directly.
 */
package gdpr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.ConfigData;
import app.gdpr2.GdprManager;
import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.gdpr.MRGSGDPRImpl;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class GdprVersionHandlerTest {
    /**
     * Started for each test object and stopped in stop().
     */
    private final GameServer server = GameServer.start();
    private final MRGSGDPRImpl gdpr = (MRGSGDPRImpl) MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
    private Activity activity;

    @Before
    public void setUp() {
        gdpr.setFirstRunAccepted(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Overwriting the static instance keeps a manager built by an earlier test from being
        // reused.
        GdprManager.instance = new GdprManager(activity.getApplicationContext());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void firstConfigAfterAcceptanceAutoAcceptsTheServerVersion() {
        server.pointAt(MRGService.getMRGSHost());
        // Unix seconds plus 1000; the assertion below requires it to exceed the version stored
        // when the user accepts.
        final int serverVersion = (int) (System.currentTimeMillis() / 1000) + 1000;
        server.config("gdprVersion", serverVersion);
        // Accepting sets the first-run-accepted flag, which the wait below expects to be cleared
        // once the server version has been taken.
        gdpr.setUserHasAcceptedAgreement(activity, false, false, "1001");
        assertTrue(gdpr.getAgreedVersion(activity) < serverVersion);

        MRGService.service(activity, null, "1001", "secret").onStart(activity);
        // Runs main-looper tasks for up to 20 s until the server's version is stored as agreed and
        // the flag is cleared.
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return gdpr.getAgreedVersion(activity) == serverVersion && !gdpr.isFirstRunAccepted();
            }
        }, 20000));
        // The handler held by the manager reports the same server version.
        assertEquals(serverVersion, GdprManager.getInstance().versionProvider.getAgreedVersion());
    }

    @Test
    public void configRaisesButNeverLowersAndAutoAcceptsOnce() throws Exception {
        // A fresh handler reads the stored version, the baseline v for the raises below.
        int v = new GdprVersionHandler(activity).getAgreedVersion();
        GdprVersionHandler handler = GdprManager.getInstance().versionProvider;
        // v + 100 and then v + 50: the stored version keeps the larger, while the agreed time
        // takes the latest date, 6.
        handler.onConfigUpdated(config(v + 100, 5));
        handler.onConfigUpdated(config(v + 50, 6));
        assertEquals(v + 100, new GdprVersionHandler(activity).getAgreedVersion());
        assertEquals(6, handler.getAgreedTime());
        // Without an acceptance, MRGSGDPRImpl reports -1 whatever the handler holds.
        assertEquals(-1, gdpr.getAgreedVersion(activity));

        gdpr.setUserHasAcceptedAgreement(activity, false, false, "1001");
        // After an acceptance, the next raise (v + 200) is taken as agreed, but a later one (v +
        // 300) is not, so an update is needed.
        handler.onConfigUpdated(config(v + 200, 7));
        assertEquals(v + 200, gdpr.getAgreedVersion(activity));
        handler.onConfigUpdated(config(v + 300, 8));
        assertEquals(v + 200, gdpr.getAgreedVersion(activity));
        assertTrue(gdpr.isUpdateNeeded(activity));
    }

    private static ConfigData config(int version, int date) throws Exception {
        return new ConfigData(new JSONObject().put("gdprVersion", version).put("gdprDate", date));
    }
}
