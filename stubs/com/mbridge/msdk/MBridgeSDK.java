/*
 * Stand-in for the Mintegral SDK's MBridgeSDK: only the member this project calls. The
 * do-not-track status it is given is kept in doNotTrackStatus so a run can read it back.
 */
package com.mbridge.msdk;

public class MBridgeSDK {

    public volatile boolean doNotTrackStatus;

    public void setDoNotTrackStatus(boolean status) {
        doNotTrackStatus = status;
    }
}
