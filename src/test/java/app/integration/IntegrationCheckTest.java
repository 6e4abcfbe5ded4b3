/*
 * Checks the integration check in both directions. Parameters queued through MRGSTransferManager
 * must reach the server as a checkIntegration action, with booleans sent as "1" and "0".
 * IntegrationStatus must read its flags from a map parsed out of the reply.
 */
package app.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSTransferManager;
import server.GameServer;
import server.Sdk;

@RunWith(RobolectricTestRunner.class)
public class IntegrationCheckTest {

    @Test
    public void integrationParamsReachTheServerAsCheckIntegration() {
        GameServer server = Sdk.start();
        // true becomes is_using_mrgs_bank "1" and false becomes is_using_mrgs_notifications "0",
        // as asserted below.
        MRGSTransferManager.addToQueue(IntegrationCheckRequest.integrationParams("tracker-7", true, false, "Android"));
        GameServer.Recorded check = server.await("action=checkIntegration", 30000);
        assertEquals(200, check.status);
        assertEquals("tracker-7", check.form().get("mytracker_app_id"));
        assertEquals("1", check.form().get("is_using_mrgs_bank"));
        assertEquals("0", check.form().get("is_using_mrgs_notifications"));
        assertEquals("Android", check.form().get("platform"));
    }

    @Test
    public void statusIsReadFromReplyMap() {
        // Keys absent from the map read as false, as does a 0 value; invalid_payments_settings
        // comes back as its text.
        IntegrationStatus status = IntegrationStatus.fromMap(MRGSJson.mapWithString("{\"ivalid_platform\":1,"
                + "\"empty_payments_secret\":1,\"empty_mytracker_app_id\":0,\"invalid_payments_settings\":\"no key\"}"));
        assertTrue(status.isInvalidPlatform());
        assertTrue(status.isEmptyPaymentsSecret());
        assertFalse(status.isEmptyTrackerAppId());
        assertFalse(status.isInvalidTrackerAppId());
        assertFalse(status.isEmptyNotificationsCertificate());
        assertEquals("no key", status.getInvalidPaymentsSettings());
    }
}
