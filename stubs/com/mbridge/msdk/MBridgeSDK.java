/*
 * Stand-in for the Mintegral SDK's MBridgeSDK: only the member this project calls. The
 * do-not-track status it is given is logged so a run can read it back.
 */
package com.mbridge.msdk;

import android.util.Log;

public class MBridgeSDK {

    public void setDoNotTrackStatus(boolean status) {
        Log.i("MBridgeSDK", "setDoNotTrackStatus " + status);
    }
}
