/*
 * Checks that ActivityEventForwarder passes starts and stops from the application's lifecycle
 * callbacks to its listener. Setting the listener first replays a start for the last activity that
 * started.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityEventForwarderTest {

    @Test
    public void relaysStartsAndStopsAndReplaysStartBeforeListener() {
        ActivityEventForwarder forwarder = new ActivityEventForwarder();
        forwarder.registerLifecycleCallbacks(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        ActivityController<Activity> early = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> latest = Robolectric.buildActivity(Activity.class).setup();
        // latest started after early and is already stopped, yet the replay still reports it
        // started, so the replay follows the most recent start rather than what is running.
        latest.pause().stop();

        forwarder.setListener(new ActivityListener() {
            @Override
            public void onActivityStarted(Activity activity) {
                events.add("started " + activity.hashCode());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                events.add("stopped " + activity.hashCode());
            }
        });
        // hashCode tells the two activities apart in the event strings.
        int a = early.get().hashCode();
        int b = latest.get().hashCode();
        early.pause().stop();
        latest.start();
        // The first entry is the replay; the stop and the restart come from the lifecycle calls
        // after the listener was set.
        assertEquals(Arrays.asList("started " + b, "stopped " + a, "started " + b), events);
    }
}
