/*
 * Checks that ConfigManagerImpl turns a config reply from the test server into its config data and
 * copies the reply's gdprDate and gdprVersion into the "mrgsgdpr" preferences. It also checks that
 * a reply with no response, or with an empty one, leaves the earlier config untouched. Each test
 * starts the SDK against a fresh server through Sdk.start. Each test then triggers requestConfig
 * through a helper that confirms exactly one new config request went out.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.mrgservice.MRGService;
import server.GameServer;
import server.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private GameServer server;
    /**
     * The cast expects ConfigManager.getInstance to return the implementation, because the tests
     * read its config field and call setConfig directly.
     */
    private final ConfigManagerImpl manager = (ConfigManagerImpl) ConfigManager.getInstance();

    @Before
    public void start() {
        server = Sdk.start();
    }

    private SharedPreferences gdpr() {
        return MRGService.getAppContext().getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE);
    }

    /** Pings for the config and waits until its reply was handled (the marker goes out after). */
    private void requestConfig(String marker) {
        // Comparing the request count before and after makes the check independent of config
        // requests the server already recorded during startup.
        int pings = server.requests("/api/1001/config").size();
        manager.requestConfig();
        assertNotNull(Sdk.send(marker));
        assertEquals(pings + 1, server.requests("/api/1001/config").size());
    }

    @Test
    public void configReplyBecomesConfigDataAndGdprTimeAndVersionAreStored() {
        server.config("gdprDate", 1700000123);
        server.config("gdprVersion", 1900000456);
        requestConfig("configured");
        assertEquals(1700000123, manager.config.getGdprDate());
        assertEquals(1900000456, manager.config.getGdprVersion());
        // The reply's gdprDate is expected under ServerTime and gdprVersion under ServerVersion;
        // the default 0 makes a missing key fail the check.
        assertEquals(1700000123, gdpr().getInt("ServerTime", 0));
        assertEquals(1900000456, gdpr().getInt("ServerVersion", 0));
    }

    @Test
    public void replyWithoutOrWithEmptyResponseKeepsTheOldConfig() throws Exception {
        ConfigData old = ConfigData.fromJson(new JSONObject().put("gdprDate", 1650000000));
        manager.setConfig(old);
        server.sendConfigResponse(false);
        requestConfig("noResponse");
        server.sendConfigResponse(true);
        server.clearConfig();
        requestConfig("emptyResponse");
        // assertSame demands the very same object, so even an equal copy from either reply would
        // fail; ServerTime still holding the old date shows neither reply overwrote the stored
        // time.
        assertSame(old, manager.config);
        assertEquals(1650000000, gdpr().getInt("ServerTime", 0));
    }
}
