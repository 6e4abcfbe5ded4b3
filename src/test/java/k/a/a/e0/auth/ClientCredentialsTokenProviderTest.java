/*
 * Checks ClientCredentialsTokenProvider's expiry checks across the point where uptime passes
 * Integer.MAX_VALUE milliseconds. A token is fetched from the local GameServer with uptime 600 000
 * ms (10 minutes) short of that bound, 2 147 483 647 − 600 000, and must be valid and not near
 * expiry; two hours later, beyond the bound, it must be invalid and near expiry.
 */
package k.a.a.e0.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;

/* Alone in its class: it moves the uptime clock far ahead, past the range of int milliseconds. */
@RunWith(RobolectricTestRunner.class)
public class ClientCredentialsTokenProviderTest {
    @Test
    public void tokenFetchedJustBeforeUptimePassesIntMillisecondsExpiresAfterIt() throws Exception {
        GameServer server = GameServer.start();
        server.pointAt(MRGService.getMRGSHost());
        ClientCredentialsTokenProvider provider = new ClientCredentialsTokenProvider("1001", "secret", MRGService.getMRGSHost());
        // ShadowSystemClock moves uptime forward; the jump is measured from where the clock
        // already stands.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Integer.MAX_VALUE - 600000L));
        provider.fetchToken();
        assertTrue(provider.isTokenValid());
        assertFalse(provider.isTokenNearExpiry());

        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        assertFalse(provider.isTokenValid());
        assertTrue(provider.isTokenNearExpiry());
        server.stop();
    }
}
