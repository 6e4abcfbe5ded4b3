/*
 * Stand-in for the Tapjoy SDK's TJPrivacyPolicy: only the member this project calls. The IAB US
 * privacy string it is given is kept in usPrivacy so a run can read it back.
 */
package com.tapjoy;

public class TJPrivacyPolicy {

    public volatile String usPrivacy;

    public void setUSPrivacy(String privacy) {
        usPrivacy = privacy;
    }
}
