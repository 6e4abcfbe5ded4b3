/*
 * Relays activity start and stop callbacks from the Application to the one listener held in
 * listener. A start that arrives before any listener is set is kept in pendingActivity. It is
 * replayed by flushPendingActivity once setListener runs, and only the latest such start survives.
 * A stop that arrives without a listener is logged and dropped. Nothing flows until
 * registerLifecycleCallbacks is called; it routes each callback through the static forward methods
 * into the dispatch methods.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class ActivityEventForwarder extends ListenerHolder {
    public static final String TAG = "b";

    public ActivityListener listener;
    /**
     * Holds at most one activity, so a later start with no listener overwrites the earlier one.
     */
    public Activity pendingActivity;

    @Override
    public void setListener(ActivityListener listener) {
        this.listener = listener;
        // Replays a start that came before the listener was set; passing null leaves the pending
        // activity in place, since the flush requires a listener.
        flushPendingActivity();
    }

    public final void dispatchStarted(Activity activity) {
        if (listener != null) {
            Log.v(TAG, "onActivityStarted with activity: " + activity);
            listener.onActivityStarted(activity);
        } else {
            Log.v(TAG, "onActivityStarted and the listener is null, activity: " + activity);
            pendingActivity = activity;
        }
    }

    public final void dispatchStopped(Activity activity) {
        if (listener != null) {
            Log.v(TAG, "onActivityStopped with activity: " + activity);
            listener.onActivityStopped(activity);
        } else {
            Log.v(TAG, "onActivityStopped and the listener is null");
        }
    }

    public void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                forwardStarted(ActivityEventForwarder.this, activity);
            }

            @Override public void onActivityStopped(Activity activity) {
                forwardStopped(ActivityEventForwarder.this, activity);
            }
        });
    }

    // Replays a start event that arrived before any listener was set.
    public final void flushPendingActivity() {
        if (listener != null && pendingActivity != null) {
            Log.v(TAG, "sendMissedEvents() with activity: " + pendingActivity);
            listener.onActivityStarted(pendingActivity);
            pendingActivity = null;
        }
    }

    public static void forwardStarted(ActivityEventForwarder forwarder, Activity activity) {
        forwarder.dispatchStarted(activity);
    }

    public static void forwardStopped(ActivityEventForwarder forwarder, Activity activity) {
        forwarder.dispatchStopped(activity);
    }
}
