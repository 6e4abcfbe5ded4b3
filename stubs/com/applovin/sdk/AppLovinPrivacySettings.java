/*
 * Stand-in for the AppLovin SDK's AppLovinPrivacySettings: only the member this project calls.
 * The do-not-sell flag it is given is kept in doNotSell so a run can read it back.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static volatile boolean doNotSell;

    public static void setDoNotSell(boolean isDoNotSell, Context context) {
        doNotSell = isDoNotSell;
    }
}
