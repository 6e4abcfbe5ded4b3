/*
 * Stand-in for the AppLovin SDK's AppLovinPrivacySettings: only the member this project calls.
 * The do-not-sell flag it is given is logged so a run can read it back.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {

    public static void setDoNotSell(boolean isDoNotSell, Context context) {
        Log.i("AppLovinSdk", "setDoNotSell " + isDoNotSell);
    }
}
