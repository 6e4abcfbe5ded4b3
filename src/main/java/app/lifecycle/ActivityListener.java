/*
 * Hears when an activity of the application starts or stops.
 */
package app.lifecycle;

import android.app.Activity;

public interface ActivityListener {

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
