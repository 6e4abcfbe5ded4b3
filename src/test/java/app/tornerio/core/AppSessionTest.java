/*
 * Checks that AppSession builds its application info from the package data of the context given to
 * MRGService, and that a change of day splits the running session's time correctly. The all-time
 * and today counters live in ByteCipher storage under "allSessionKey" and "todaySessionKey". The
 * session's own sessionStart and todaySessionTime fields are set and read directly.
 */
package app.tornerio.core;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    @Before
    public void setUp() {
        // The first test compares against MRGService.getAppContext(), so the context is set before
        // each test.
        MRGService.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsNameVersionAndBuildFromPackageManager() {
        MRGSMap info = new AppSession().buildApplicationInfo();
        assertEquals(MRGService.getAppContext().getPackageName(), info.get("applicationBundleIdentifier"));
        assertEquals("Back end", info.get("applicationBundleName"));
        assertEquals("Back end", info.get("applicationBundleDisplayName"));
        assertEquals("1.0", info.get("applicationVersion"));
        assertEquals("1", info.get("applicationBuild"));
    }

    @Test
    public void newDayResetsTodaySessionTimeOnceAndCountsTheSessionOnce() {
        AppSession session = new AppSession();
        // Storing yesterday's day key makes checkNewDay see a new day. With sessionStart 100
        // seconds back, the all-time total becomes 5000 + 100 = 5100 and today's counter resets to
        // 0.
        ByteCipher.putInt("currentDayKey", ByteCipher.getDayKey() - 1);
        ByteCipher.putInt("todaySessionKey", 500);
        ByteCipher.putInt("allSessionKey", 5000);
        session.sessionStart = ByteCipher.getCurrentTime() - 100;
        session.checkNewDay();
        // The third argument is a delta: 5100 plus or minus one second of clock drift passes.
        assertEquals(5100, ByteCipher.getInt("allSessionKey", -1), 1);
        assertEquals(0, session.todaySessionTime);
        assertEquals(0, ByteCipher.getInt("todaySessionKey", -1));
        assertEquals(ByteCipher.getDayKey(), ByteCipher.getInt("currentDayKey", 0));

        // A second call on the same day must leave today's stored 120 alone, so the reset happens
        // once per day change.
        ByteCipher.putInt("todaySessionKey", 120);
        session.checkNewDay();
        assertEquals(120, ByteCipher.getInt("todaySessionKey", -1));
        // The exit adds only the time since the new day was counted.
        session.sendExitEvent();
        // A delta of 2 lets both totals move by at most two seconds here, so the 100 seconds
        // already counted are not added again.
        assertEquals(5100, ByteCipher.getInt("allSessionKey", -1), 2);
        assertEquals(120, ByteCipher.getInt("todaySessionKey", -1), 2);
    }
}
