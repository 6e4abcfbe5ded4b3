/*
 * Checks shouldShowGDPR's answer from the reported country, the onlyEU flag passed per call, the
 * flag set through onlyEU(), and the stored versus current agreement version. ask() sets the
 * country the local GameServer reports, clears CountryFetcher's cache so the country is fetched
 * again, and waits on the main looper for the callback. setUp drops GdprManager's instance and
 * resets onlyEU to false so state left by an earlier test does not change the answer.
 */
package ru.pelraro.mrgservice.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gdpr2.CountryFetcher;
import app.gdpr2.GdprManager;
import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class ShouldShowGdprTest {
    private final GameServer server = GameServer.start();
    private final MRGSGDPR gdpr = MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
    private Activity activity;

    @Before
    public void setUp() {
        server.pointAt(MRGService.getMRGSHost());
        GdprManager.instance = null;
        gdpr.onlyEU(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private boolean ask(String country, boolean onlyEU) {
        server.setCountry(country, "");
        CountryFetcher.INSTANCE.country = null;
        // A one-element array lets the anonymous callback store the answer; null means no answer
        // yet.
        final Boolean[] answer = new Boolean[1];
        gdpr.shouldShowGDPR(activity, "1001", onlyEU, new MRGSGDPR.MRGSGDPRAsyncStatus() {
            @Override
            public void onAsyncStatus(boolean shouldShow) {
                answer[0] = shouldShow;
            }
        });
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return answer[0] != null;
            }
        }, 20000));
        return answer[0];
    }

    @Test
    public void euUserSeesTheAgreementUntilAccepted() {
        // -1 means nothing accepted so far.
        assertEquals(-1, gdpr.getAgreedVersion(activity));
        assertTrue(ask("FR", true));
        gdpr.setUserHasAcceptedAgreement(activity, false, true, "1001");
        assertEquals(GdprManager.getInstance().versionProvider.getAgreedVersion(), gdpr.getAgreedVersion(activity));
        // Once the accepted version equals the manager's, the dialog is not needed for the same EU
        // country.
        assertFalse(ask("FR", true));
    }

    @Test
    public void countryCountsOnlyWithOnlyEuAndVersionBelowTheServers() {
        // With onlyEU, "US" is not asked and "de" is, so the country match ignores case.
        assertFalse(ask("US", true));
        assertTrue(ask("de", true));
        // A per-call false shows the dialog in the US, but onlyEU(true) set globally makes the
        // same call answer false.
        assertTrue(ask("US", false));
        gdpr.onlyEU(true);
        assertFalse(ask("US", false));
        // Four asks but three country requests, so one answer was reached without fetching the
        // country.
        assertEquals(3, server.requests("/country").size());
        gdpr.setUserHasAcceptedAgreement(activity, false, true, "1001");
        // A version one above the accepted one makes the dialog show again.
        GdprManager.getInstance().versionProvider.saveAgreementVersion(gdpr.getAgreedVersion(activity) + 1);
        assertTrue(ask("de", true));
    }
}
