/*
 * Checks that NetworkDiagnostics logs connection events under the net tag only when active. A POST
 * from an active client logs one connectStart to the server's port, while a POST from a new
 * inactive client adds none.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.GHL.net.NetworkRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosticsTest {
    private final GameServer server = GameServer.start();

    @After
    public void stop() {
        server.stop();
    }

    private NetworkRequest post(NetworkDiagnostics net, String action) {
        NetworkRequest r = net.httpPOST("http://" + server.base() + "?action=" + action, 5, "payload".getBytes());
        r.send();
        // send runs asynchronously, and the request must finish within 10 seconds or the assertion
        // fails.
        assertTrue(r.await(10000));
        return r;
    }

    private static List<String> events() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("net"))
            if (item.msg.startsWith("*** "))
                out.add(item.msg);
        return out;
    }

    @Test
    public void activeDiagnosticsLogConnectionEventsOfTheirRequests() {
        NetworkDiagnostics net = new NetworkDiagnostics();
        net.setActive(true);
        NetworkRequest r = post(net, "diag");
        assertEquals(200, r.getCode());
        assertEquals("payload", server.await("action=diag", 5000).body);
        assertEquals(1, events().size());
        assertTrue(events().get(0), events().get(0).startsWith("*** connectStart /127.0.0.1:" + server.port()));

        // A fresh client opens its own connection; untagged requests get no listener.
        assertEquals(200, post(new NetworkDiagnostics(), "plain").getCode());
        assertEquals("payload", server.await("action=plain", 5000).body);
        // Still one event: the second request used an inactive client and logged nothing.
        assertEquals(1, events().size());
    }
}
