/*
 * Stand-in for the Fyber Marketplace SDK's InneractiveAdManager: only the member this project
 * calls. The IAB US privacy string it is given is kept in usPrivacyString so a run can read it
 * back.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {

    public static volatile String usPrivacyString;

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
    }
}
