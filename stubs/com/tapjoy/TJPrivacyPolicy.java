/*
 * Stand-in for the Tapjoy SDK's TJPrivacyPolicy: only the member this project calls. The IAB US
 * privacy string it is given is logged so a run can read it back.
 */
package com.tapjoy;

import android.util.Log;

public class TJPrivacyPolicy {

    public void setUSPrivacy(String privacy) {
        Log.i("Tapjoy", "setUSPrivacy " + privacy);
    }
}
