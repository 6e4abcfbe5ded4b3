/*
 * Stand-in for the Vungle SDK's Vungle: only the members this project calls. The CCPA status it
 * is given is kept in ccpaStatus so a run can read it back.
 */
package com.vungle.warren;

public class Vungle {

    public static volatile Consent ccpaStatus;

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }
}
