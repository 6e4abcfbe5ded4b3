/*
 * Checks LogUploader against a local GameServer. A line logged through MRGSLog reaches the server
 * in a LogToServer request after sendLogs(true). A send whose token fetch fails is dropped rather
 * than retried. An exception thrown on UploadQueue's thread is itself uploaded as a log. The steps
 * share one server and one upload thread, and the later asserts count every LogToServer request
 * made so far.
 */
package app.tornerio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.config.ConfigData;
import app.config.ConfigManager;
import app.config.ConfigManagerImpl;
import ru.pelraro.mrgservice.MRGSLog;
import server.GameServer;
import server.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    // One test: the crash at its end ends the upload thread for the rest of this JVM.
    @Test
    public void logIsSentOnceWhenAskedAndAtOnceOnUploadThreadCrash() {
        GameServer server = Sdk.start();
        MRGSLog.i("collected line 61");
        new LogUploader().sendLogs(true);
        // Blocks up to 30 seconds for the first request whose target matches.
        GameServer.Recorded log = server.await("action=LogToServer", 30000);
        assertTrue(log.form().get("log").contains("collected line 61"));

        // A failed send (no token to be had) is dropped, not sent again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        server.failNext("/oauth/token/", 500, 1);
        MRGSLog.i("lost line 62");
        new LogUploader().sendLogs(true);
        // Sdk.send coming back non-null shows the queue moved on past the dropped log.
        assertNotNull(Sdk.send("afterLost"));

        ((ConfigManagerImpl) ConfigManager.getInstance()).addListener(new ConfigManager.ConfigListener() {
            @Override
            public void onConfigUpdated(ConfigData config) {
                throw new IllegalStateException("boom 63");
            }
        });
        ((ConfigManagerImpl) ConfigManager.getInstance()).requestConfig();
        // Expects exactly two logs: the first upload and the crash report. The loop then checks
        // that the dropped line appears in neither.
        List<GameServer.Recorded> logs = server.awaitCount("action=LogToServer", 2, 30000);
        assertEquals(2, logs.size());
        String crash = logs.get(1).form().get("log");
        assertTrue(crash.contains("Uncaught exception in thread " + UploadQueue.thread.getName()));
        assertTrue(crash.contains("boom 63"));
        for (GameServer.Recorded r : logs) {
            assertFalse(r.form().get("log").contains("lost line 62"));
        }
    }
}
