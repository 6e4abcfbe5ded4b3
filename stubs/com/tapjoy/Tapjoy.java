/*
 * Stand-in for the Tapjoy SDK's Tapjoy: only the member this project calls; hands out the one
 * TJPrivacyPolicy.
 */
package com.tapjoy;

public class Tapjoy {

    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }
}
