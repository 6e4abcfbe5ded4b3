/*
 * Checks when MRGSCCPAImpl treats a user as under CCPA and how a preference change is passed to
 * myTarget, IronSource and Vungle. setUp points the SDK at the local GameServer and clears the
 * cached country and each network's recorded consent, so each test sees only the values it causes.
 * One test waits for the country to arrive from the server; the other feeds Country objects to
 * onCountryChanged.
 */
package ru.pelraro.mrgservice.ccpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.ironsource.mediationsdk.IronSource;
import com.my.target.common.MyTargetPrivacy;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gdpr2.CountryFetcher;
import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.data.Country;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class MRGSCCPAImplTest {
    private final GameServer server = GameServer.start();
    private Activity activity;

    @Before
    public void setUp() {
        server.pointAt(MRGService.getMRGSHost());
        // Clearing the cached country makes the next check fetch it from the server.
        CountryFetcher.INSTANCE.country = null;
        MyTargetPrivacy.ccpaUserConsent = null;
        Vungle.ccpaStatus = null;
        IronSource.META_DATA.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void californianOptOutStopsSharingAtOnceAndOptInRestoresItOnce() {
        // The server answers country "us", region "ca" in lower case.
        server.setCountry("us", "ca");
        final MRGSGDPR gdpr = MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
        // False until the country answer arrives; the wait below then runs main-looper tasks for
        // up to 20 s.
        assertFalse(gdpr.shouldShowCCPAButton(activity));
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return gdpr.shouldShowCCPAButton(activity);
            }
        }, 20000));

        // Preference 1 opts out: myTarget consent false, IronSource do_not_sell "true", Vungle
        // OPTED_OUT, and no IABUSPrivacy_String in the default preferences.
        gdpr.setUserChangedCCPAPreferences(activity, 1);
        assertEquals(1, gdpr.getCurrentCCPAUserPreference(activity));
        assertEquals(Boolean.FALSE, MyTargetPrivacy.ccpaUserConsent);
        assertEquals("true", IronSource.META_DATA.get("do_not_sell"));
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.ccpaStatus);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("IABUSPrivacy_String"));

        // Preference 0 reverses all three values.
        gdpr.setUserChangedCCPAPreferences(activity, 0);
        assertEquals(Boolean.TRUE, MyTargetPrivacy.ccpaUserConsent);
        assertEquals("false", IronSource.META_DATA.get("do_not_sell"));
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.ccpaStatus);
        // A new MRGSCCPAImpl does not push the stored preference to Vungle again, so the cleared
        // status stays null.
        Vungle.ccpaStatus = null;
        new MRGSCCPAImpl(activity);
        assertNull(Vungle.ccpaStatus);
    }

    @Test
    public void onlyCaliforniaIsUnderCcpa() {
        MRGSCCPAImpl ccpa = new MRGSCCPAImpl(activity);
        // Both country US and region CA are required; "Us"/"cA" counts, so the match ignores case.
        ccpa.onCountryChanged(country("US", "NY"));
        assertFalse(ccpa.isUnderCCPA());
        ccpa.onCountryChanged(country("FR", "CA"));
        assertFalse(ccpa.isUnderCCPA());
        ccpa.onCountryChanged(country("Us", "cA"));
        assertTrue(ccpa.isUnderCCPA());
        // A null country leaves the previous state in place.
        ccpa.onCountryChanged(null);
        assertTrue(ccpa.isUnderCCPA());
    }

    private static Country country(String country, String region) {
        Country c = new Country();
        c.country = country;
        c.region = region;
        return c;
    }
}
