/*
 * Stand-in for the Fyber Marketplace SDK's InneractiveAdManager: only the member this project
 * calls. The IAB US privacy string it is given is logged so a run can read it back.
 */
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public class InneractiveAdManager {

    public static void setUSPrivacyString(String privacyString) {
        Log.i("InneractiveAdManager", "setUSPrivacyString " + privacyString);
    }
}
