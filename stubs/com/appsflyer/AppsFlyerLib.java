/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: only the members this project calls. The one
 * instance logs the partners filter it is given so a run can read it back.
 */
package com.appsflyer;

import android.util.Log;

import java.util.Arrays;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setSharingFilterForPartners(String... partners) {
        Log.i("AppsFlyer", "setSharingFilterForPartners " + Arrays.toString(partners));
    }
}
