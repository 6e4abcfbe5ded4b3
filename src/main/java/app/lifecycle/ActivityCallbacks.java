/*
 * Lifecycle callbacks that ignore every event but start and stop, which subclasses implement.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // not forwarded
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // not forwarded
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // not forwarded
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // not forwarded
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // not forwarded
    }
}
