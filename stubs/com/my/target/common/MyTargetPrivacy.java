/*
 * Stand-in for the myTarget SDK's MyTargetPrivacy: only the member this project calls. The CCPA
 * consent it is given is kept in ccpaUserConsent so a run can read it back.
 */
package com.my.target.common;

public class MyTargetPrivacy {

    public static volatile Boolean ccpaUserConsent;

    public static void setCcpaUserConsent(boolean consent) {
        ccpaUserConsent = consent;
    }
}
