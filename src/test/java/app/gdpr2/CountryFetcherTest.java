/*
 * Checks that CountryFetcher gets the country and region from the server's /country endpoint and
 * delivers them on the main looper. After the first success the result is cached, so later
 * requests return the same object without another request. A failed fetch is retried until it
 * succeeds. setUp clears the cached country, so each test begins with a real fetch.
 */
package app.gdpr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.data.Country;
import ru.pelraro.mrgservice.utils.optional.Consumer;
import server.GameServer;
import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class CountryFetcherTest {
    private final GameServer server = GameServer.start();

    @Before
    public void setUp() {
        MRGService.setAppContext(RuntimeEnvironment.getApplication());
        server.pointAt(MRGService.getMRGSHost());
        CountryFetcher.INSTANCE.country = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Requests the country and runs the main looper until it is delivered there. */
    private static Country request() {
        // The callback adds to a final list because an anonymous class cannot assign a local
        // variable.
        final List<Country> result = new ArrayList<>();
        CountryFetcher.requestCountry(new Consumer<Country>() {
            @Override
            public void accept(Country country) {
                // Checks the delivery thread: the country must arrive on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.add(country);
            }
        });
        // Idle.until runs until the callback has fired, for up to 20 seconds, and request fails if
        // it never does.
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return !result.isEmpty();
            }
        }, 20000));
        return result.get(0);
    }

    @Test
    public void countryIsFetchedOnceAndCached() {
        server.setCountry("DE", "BY");
        Country country = request();
        assertEquals("DE", country.country);
        assertEquals("BY", country.region);
        server.setCountry("FR", "");
        // The server now answers FR, yet the same object comes back and only one /country request
        // exists, so the cached value was reused.
        assertSame(country, request());
        assertEquals(1, server.requests("/country").size());
    }

    @Test
    public void failedFetchIsRetried() {
        server.setCountry("PL", "MZ");
        // One 500 and then success: the records show a 500 followed by a 200, so the fetcher
        // retried and delivered PL.
        server.failNext("/country", 500, 1);
        assertEquals("PL", request().country);
        List<GameServer.Recorded> sent = server.requests("/country");
        assertEquals(500, sent.get(0).status);
        assertEquals(200, sent.get(1).status);
    }
}
