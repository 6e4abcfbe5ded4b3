/*
 * Contract each module implements: a name and version string, initialization with the service and
 * two bundles, and start and stop callbacks at activity and application level.
 */
package app.tornerio.core;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.mrgservice.MRGService;

public interface MrgsModule {

    String getName();

    boolean init(MRGService mrgService, Bundle savedInstanceState, Bundle session);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onAppStart(Activity activity);

    void onAppStop(Activity activity);

    String getVersionString();
}
